/*
 * Reads the execute reply, which is one four-byte unsigned row count, and hands it back through
 * getUnsignedNumberOfRow.
 */
package jdbc.unify.sqlbase;

public class SqlbaseExecuteResponse implements SqlbaseMessageReadable {
  int ermrow = 0;

  public void readThis(SqlbaseMessageInputStream mis)
    throws SqlbaseException
  {
    ermrow = mis.readUnsignedInt();
  }

  public int getUnsignedNumberOfRow() {
    return ermrow & 0xffffffff;
  }


}
