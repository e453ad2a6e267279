/*
 * Holds one result column's header and label strings together with the compile-select-info record
 * that describes it. The width, external length, precision, scale and the two data-type getters
 * each delegate to that record and add no logic of their own. The record must be set, either by
 * the three-argument constructor or by setCSI, before any of those getters is called, or the call
 * throws a NullPointerException.
 */
package jdbc.unify.sqlbase;

public class SqlbaseColumnDescriptor {

    private SqlbaseCompileSelectInfo csi = null;
    private String columnHeader = null;
    private String columnLabel = null;

    public SqlbaseColumnDescriptor(SqlbaseCompileSelectInfo compileSelInfo, String columnHdr, String columnLbl) {
        setCSI(compileSelInfo);
        setColumnHeader(columnHdr);
        setColumnLabel(columnLbl);
    }

    public void setCSI(SqlbaseCompileSelectInfo compileSelInfo) {
        csi = compileSelInfo;
    }

    public void setColumnHeader(String columnHdr) {
        columnHeader = columnHdr;
    }

    public void setColumnLabel(String columnLbl) {
        columnLabel = columnLbl;
    }

    public String getColumnHeader() {
        return columnHeader;
    }

    public String getColumnLabel() {
        return columnLabel;
    }

    public int getColumnWidth() {
        return csi.getUnsignedColumnSize();
    }

    public int getExternalDataLength() {
        return csi.getUnsignedExternalDataLength();
    }

    public int getPrecision() {
        return csi.getUnsignedDecimalPrecision();
    }

    public int getScale() {
        return csi.getUnsignedDecimalScale();
    }

    public int getInternalDataType() {
        return csi.getUnsignedDatabaseDataType();
    }

    public int getExternalDataType() {
        return csi.getUnsignedExternalDataType();
    }

    /**
     * The no-argument constructor leaves the record and both strings null, so setCSI has to be
     * called before any size or type getter is used.
     */
    public SqlbaseColumnDescriptor() {
    }
}
