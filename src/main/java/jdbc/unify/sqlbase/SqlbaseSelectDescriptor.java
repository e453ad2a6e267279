package jdbc.unify.sqlbase;

/**
 * Keeps the compile-select info together with the column header and label buffers. The buffers are
 * stored by reference, so later changes made through them show here.
 */
public class SqlbaseSelectDescriptor {

      private SqlbaseCompileSelectInfo csi = null;
      private StringBuffer columnHeader = null;
      private StringBuffer columnLabel = null;

      public SqlbaseSelectDescriptor(SqlbaseCompileSelectInfo compileSelInfo, StringBuffer columnHdr, StringBuffer columnLbl) {

	setCSI(compileSelInfo);
	setColumnHeader(columnHdr);
	setColumnLabel(columnLbl);
      }

      /**
       * @param compileSelInfo The csi to set.
       */
      public void setCSI(SqlbaseCompileSelectInfo compileSelInfo) {
	csi = compileSelInfo;
      }

      /**
       * @param columnHdr The columnHeader to set.
       */
      public void setColumnHeader(StringBuffer columnHdr) {
	columnHeader = columnHdr;
      }

      /**
       * @param columnLbl The columnLabel to set.
       */
      public void setColumnLabel(StringBuffer columnLbl) {
	columnLabel = columnLbl;
      }

      // constructor

      public SqlbaseSelectDescriptor() {}
    }
