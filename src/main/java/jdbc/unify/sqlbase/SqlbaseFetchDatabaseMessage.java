/*
 * Read side of a fetch reply, giving its select-item count.
 */
package jdbc.unify.sqlbase;

public interface SqlbaseFetchDatabaseMessage extends SqlbaseMessageReadable {
  public abstract void readThis(SqlbaseMessageInputStream mis);
  public abstract short getUnsignedNumberOfSelectItem();
}
