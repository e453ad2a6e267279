/*
 * Contract for the description of one select-list column. Once readThis has filled it, it exposes
 * the offsets and lengths of the column's header and label, its size, its precision and scale, and
 * its internal and external data types.
 */
package jdbc.unify.sqlbase;

public interface SqlbaseCompileSelectInfo extends SqlbaseMessageReadable {

	public void readThis(SqlbaseMessageInputStream mis);
	public byte getFlags();
	public short getUnsignedColumnHeaderOffset();
	public short getUnsignedLabelInfoOffset();
	public int getUnsignedColumnSize();
	public int getUnsignedExternalDataLength();
	public int getUnsignedDecimalPrecision();
	public int getUnsignedDecimalScale();
	public int getUnsignedColumnHeaderLength();
	public int getUnsignedLabelInfoLength();
	public int getUnsignedDatabaseDataType();
	public int getUnsignedExternalDataType();
}
