/*
 * Column descriptor read as a two-byte length followed by one type byte and one flag byte, so the
 * length ranges over 0..65535.
 */
package jdbc.unify.sqlbase;

public class SqlbaseFetchColumnDatabaseMessageMLI8
  implements SqlbaseFetchColumnDatabaseMessage
{
  SqlbaseConstant DF;
  short fcdlen;
  byte fcddty;
  byte fcdflg;

  public void readThis(SqlbaseMessageInputStream mis)
    throws SqlbaseException
  {
    fcdlen = mis.readShort();
    fcddty = mis.readByte();
    fcdflg = mis.readByte();
  }

  public int getUnsignedFlag() {
    return fcdflg & 0xff;
  }

  public int getUnsignedDataType() {
    return fcddty & 0xff;
  }

  public int getUnsignedDataLength() {
    return fcdlen & 0xffff;
  }

  public void setUnsignedFlag(int flag) {
    fcdflg = (byte)flag;
  }

  public void setUnsignedDataType(int dataType) {
    fcddty = (byte)dataType ;
  }

  public void setUnsignedDataLength(int dataLength) {
    // Bits above sixteen are dropped, so 70000 is stored and read back as 4464.
    fcdlen = (short)dataLength;
  }
}
