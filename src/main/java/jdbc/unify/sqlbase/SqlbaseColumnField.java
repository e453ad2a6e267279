/*
 * Reads one fetched column value from a message stream: first a fetch-column header whose layout
 * is chosen by SqlbaseSession.cdmVersion at construction time, then the value bytes unless the
 * header marks the value as null.
 */
package jdbc.unify.sqlbase;

public class SqlbaseColumnField implements SqlbaseMessageReadable {

	private byte[] fieldBuffer = null;
	private SqlbaseFetchColumnDatabaseMessage fcd = null;
    private int dataLen = 0;

	static final byte FCDFNUL = (byte)0x01;

	public SqlbaseColumnField() {
		fcd = SqlbaseFetchColumnDatabaseMessageFactory.getObject(SqlbaseSession.cdmVersion);
	}

	public void readThis(SqlbaseMessageInputStream mis) {
		// The header has to be read first, because its length and flag decide whether any bytes
		// follow and how many.
		mis.readObject(fcd);
        dataLen = fcd.getUnsignedDataLength();
		if (fcd.getUnsignedFlag() != FCDFNUL) {
            fieldBuffer = new byte[dataLen];
            mis.readBytes(fieldBuffer, dataLen);
        }
        else {
            fieldBuffer = null;
            dataLen = 0;
        }
	}

    public byte[] getBytes() {
        return fieldBuffer;
    }

	public int getDataType() {
		return fcd.getUnsignedDataType();
	}

	/**
	 * Returns the header's length, not dataLen, so for a null value it can be nonzero while
	 * getBytes returns null.
	 */
	public int getDataLength() {
		return fcd.getUnsignedDataLength();
	}

	public int getFlag() {
		return fcd.getUnsignedFlag();
	}

	public SqlbaseFetchColumnDatabaseMessage getFCD() {
		return fcd;
	}

    public void setBytes(byte[] b) {
        fieldBuffer = b;
    }
}
