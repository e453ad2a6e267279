/*
 * Decodes one select-column description in the layout used for version 7 and above. It differs
 * from MLI6 in two ways: the column size and external data length are two-byte values, and only a
 * single filler byte follows the flags. The other fields keep the same order and width, and the
 * getters widen each field as unsigned.
 */
package jdbc.unify.sqlbase;

public class SqlbaseCompileSelectInfoMLI8 implements SqlbaseCompileSelectInfo {

	short csicho;
	short csilbo;
	short csibfs;
	short csiedl;
	byte csipre;
	byte csisca;
	byte csichl;
	byte csilbl;
	byte csiddt;
	byte csiedt;
	byte csiflg;
	byte[] csifil = null;


	public SqlbaseCompileSelectInfoMLI8() {
		csifil = new byte[1];
	}

	public void readThis(SqlbaseMessageInputStream mis) throws SqlbaseException {
		csicho = mis.readUnsignedShort();
		csilbo = mis.readUnsignedShort();
		// Reading these two fields as shorts is what lets a column size or external length reach
		// 65535, compared with 255 in MLI6.
		csibfs = mis.readShort();
		csiedl = mis.readShort();
		csipre = mis.readByte();
		csisca = mis.readByte();
		csichl = mis.readByte();
		csilbl = mis.readByte();
		csiddt = mis.readByte();
		csiedt = mis.readByte();
		csiflg = mis.readByte();
		mis.readByte(); // skip the filler byte
	}

	public byte getFlags() {
		return csiflg;
	}

	public short getUnsignedColumnHeaderOffset() {
		return ((short)(csicho & 0xffff));
	}

	public short getUnsignedLabelInfoOffset() {
		return ((short)(csilbo & 0xffff));
	}

	public int getUnsignedColumnSize() {
		// For example, a stored short of -1 (0xFFFF) gives a column size of 65535.
		return( csibfs & 0xffff);
	}

	public int getUnsignedExternalDataLength() {
		return( csiedl & 0xffff);
	}

	public int getUnsignedDecimalPrecision() {
		return( csipre & 0xff);
	}

	public int getUnsignedDecimalScale() {
		return( csisca & 0xff);
	}

	public int getUnsignedColumnHeaderLength() {
		return( csichl & 0xff);
	}

	public int getUnsignedLabelInfoLength() {
		return( csilbl & 0xff);
	}

	public int getUnsignedDatabaseDataType() {
		return( csiddt & 0xff);
	}

	public int getUnsignedExternalDataType() {
		return( csiedt & 0xff);
	}
}
