/*
 * Reads the select-item count as one two-byte short, the wider form of the one-byte layout.
 */
package jdbc.unify.sqlbase;

public class SqlbaseFetchDatabaseMessageMLI8 implements SqlbaseFetchDatabaseMessage {
  short fdanse;

  public void readThis(SqlbaseMessageInputStream mis)
    throws SqlbaseException
  {
    fdanse = mis.readShort();
  }

  public short getUnsignedNumberOfSelectItem() {
    return (short)(fdanse & 0xffff);
  }

}
