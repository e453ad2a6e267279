/*
 * Decodes one select-column description in the layout used for versions 0 through 6. Here the
 * column size and external data length are single bytes, so neither can exceed 255, while the
 * header and label offsets are two-byte values. readThis reads the fields in stream order and ends
 * by consuming three filler bytes. The getters return every byte field as an unsigned int.
 */
package jdbc.unify.sqlbase;

public class SqlbaseCompileSelectInfoMLI6 implements SqlbaseCompileSelectInfo {

	short csicho;
	short csilbo;
	byte csibfs;
	byte csiedl;
	byte csipre;
	byte csisca;
	byte csichl;
	byte csilbl;
	byte csiddt;
	byte csiedt;
	byte csiflg;
	byte[] csifil = null;


	public SqlbaseCompileSelectInfoMLI6() {
		csifil = new byte[3];
	}

	public void readThis(SqlbaseMessageInputStream mis) throws SqlbaseException {
		// The offsets come first in the stream, ahead of all the one-byte fields.
		csicho = mis.readUnsignedShort();
		csilbo = mis.readUnsignedShort();
		csibfs = mis.readByte();
		csiedl = mis.readByte();
		csipre = mis.readByte();
		csisca = mis.readByte();
		csichl = mis.readByte();
		csilbl = mis.readByte();
		csiddt = mis.readByte();
		csiedt = mis.readByte();
		csiflg = mis.readByte();
		// skip the three filler bytes
		mis.readUnsignedShort();
		mis.readByte();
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
		// For example, a stored byte of -6 (0xFA) gives a column size of 250.
		return( csibfs & 0xff);
	}

	public int getUnsignedExternalDataLength() {
		return( csiedl & 0xff);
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
