/*
 * Contract for a decoded compile reply. After readThis has filled an implementation from the
 * stream, the getters return its counts, command type, flags, cursor name and structure size.
 */
package jdbc.unify.sqlbase;

public interface SqlbaseCompileDatabaseMessage extends SqlbaseMessageReadable {

	public void readThis(SqlbaseMessageInputStream mis);
	public short getUnsignedNumberOfSelectItem();
	public byte getUnsignedResultCommandType();
	public short getUnsignedNumberOfBindVariable();
	public StringBuffer getCursorName();
	public byte getFlags();
	public short getUnsignedNumberOfCompileSelectInfo();
	public short getUnsignedNumberOfIntoVariable();
	public short getUnsignedNumberOfNamedBindVariable();
	public short getUnsignedSizeOfThisStructure();
}
