/*
 * Accessors for one column's descriptor in a fetch reply: its flag, data type and data length.
 * Each can be read from the stream or set directly, and the getters return them as unsigned ints.
 */
package jdbc.unify.sqlbase;

public interface SqlbaseFetchColumnDatabaseMessage extends jdbc.unify.sqlbase.SqlbaseMessageReadable {
  public abstract void readThis(SqlbaseMessageInputStream mis);
  public abstract int getUnsignedFlag();
  public abstract int getUnsignedDataType();
  public abstract int getUnsignedDataLength();
  public abstract void setUnsignedFlag(int flag);
  public abstract void setUnsignedDataType(int dataType);
  public abstract void setUnsignedDataLength(int dataLength);
}
