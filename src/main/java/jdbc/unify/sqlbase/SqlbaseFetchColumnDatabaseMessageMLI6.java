/*
 * Column descriptor read as four single bytes in the order type, length, flag, filler; each getter
 * masks its byte to the range 0..255, so no value comes back negative.
 */
package jdbc.unify.sqlbase;

public class SqlbaseFetchColumnDatabaseMessageMLI6
  implements SqlbaseFetchColumnDatabaseMessage
{
  SqlbaseConstant DF;
  byte fcddty;
  byte fcdlen;
  byte fcdflg;
  byte fcdfil;

  public void readThis(SqlbaseMessageInputStream mis)
    throws SqlbaseException
  {
    fcddty = mis.readByte();
    fcdlen = mis.readByte();
    fcdflg = mis.readByte();
    fcdfil = mis.readByte();
  }

  public int getUnsignedFlag() {
    return fcdflg & 0xff;
  }

  public int getUnsignedDataType() {
    return fcddty & 0xff;
  }

  public int getUnsignedDataLength() {
    return fcdlen & 0xff;
  }

  public void setUnsignedFlag(int flag) {
    fcdflg = (byte)flag;
  }

  public void setUnsignedDataType(int dataType) {
    fcddty = (byte)dataType ;
  }

  public void setUnsignedDataLength(int dataLength) {
    // Only the low eight bits are kept, so a length of 256 reads back as 0.
    fcdlen = (byte)dataLength;
  }

}
