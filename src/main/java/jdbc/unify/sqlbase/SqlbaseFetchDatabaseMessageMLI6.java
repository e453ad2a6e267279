/*
 * Reads the select-item count as a single byte, masked to 0..255.
 */
package jdbc.unify.sqlbase;

public class SqlbaseFetchDatabaseMessageMLI6 implements SqlbaseFetchDatabaseMessage {
  byte fdanse;

  public void readThis(SqlbaseMessageInputStream mis)
    throws SqlbaseException
  {
    fdanse = mis.readByte();
  }

  public short getUnsignedNumberOfSelectItem() {
    return (short)(fdanse & 0xff);
  }
}
