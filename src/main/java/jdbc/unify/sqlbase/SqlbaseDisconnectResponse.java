package jdbc.unify.sqlbase;

public class SqlbaseDisconnectResponse implements SqlbaseMessageReadable {

  /**
   * Codes above 32767 appear negative in this short.
   */
  short drmrcd;                   // server return code


  public SqlbaseDisconnectResponse() {
  }

  public void readThis(SqlbaseMessageInputStream mis) throws SqlbaseException {
    drmrcd = mis.readUnsignedShort();
  }

  public short getUnsignedReturnCode() {
    return (short) (drmrcd & 0xffff);
  }


}
