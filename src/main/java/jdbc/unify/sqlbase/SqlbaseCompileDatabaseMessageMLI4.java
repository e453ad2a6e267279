/*
 * Decodes a compile reply in the layout selected for versions 0 to 4, where every count is a
 * single byte and the cursor-name field is 18 bytes. readThis must consume the fields strictly in
 * stream order. After the filler it reads four ints and four shorts and discards them, which
 * leaves the stream positioned past the whole record. The getters widen the stored bytes as
 * unsigned values.
 */
package jdbc.unify.sqlbase;

public class SqlbaseCompileDatabaseMessageMLI4 implements SqlbaseCompileDatabaseMessage {

	static final int SQLMSBNL = 18;
	byte cdacty;
	byte cdanbv;
	byte cdansi;
	byte[] cdacun = null;
	byte cdacul;
	byte cdaflg;
	byte cdarsi;
	byte cdanii3;
	byte cdannv3;
	short cdasiz3;
	byte[] cdafil = null;

	public SqlbaseCompileDatabaseMessageMLI4() {
		cdacun = new byte[SQLMSBNL];
		cdafil = new byte[8];
	}

	public void readThis(SqlbaseMessageInputStream mis) throws SqlbaseException {
		cdacty = mis.readByte();
		cdanbv = mis.readByte();
		cdansi = mis.readByte();
		// The full 18-byte name field is read whatever the real name length is; cdacul, read next,
		// gives how many of these bytes form the name.
		mis.readBytes(cdacun, cdacun.length);
		cdacul = mis.readByte();
		cdaflg = mis.readByte();
		cdarsi = mis.readByte();
		cdanii3 = mis.readByte();
		cdannv3 = mis.readByte();
		cdasiz3 = mis.readUnsignedShort();
		mis.readBytes(cdafil, cdafil.length);
		mis.readUnsignedInt();
		mis.readUnsignedInt();
		mis.readUnsignedInt();
		mis.readUnsignedInt();
		mis.readUnsignedShort();
		mis.readUnsignedShort();
		mis.readUnsignedShort();
		mis.readUnsignedShort();
	}

	public short getUnsignedNumberOfSelectItem() {
		// Masking reads the byte as unsigned, so a stored byte of -56 (0xC8) yields 200 select
		// items.
		return ((short)(cdansi & 0xff));
	}

	public byte getUnsignedResultCommandType() {
		return ((byte)(cdacty & 0xff));
	}

	public short getUnsignedNumberOfBindVariable() {
		return ((short)(cdanbv & 0xff));
	}

	public StringBuffer getCursorName() {
		StringBuffer curName = new StringBuffer();
		curName.setLength(0);

		// Copies the first cdacul bytes of the name field, casting each byte directly to a char
		// instead of decoding it through a character set.
		for (int i = 0; i < cdacul; i++) {
			curName.append((char)cdacun[i]);
		}
		return curName;
	}

	public byte getFlags() {
		return cdaflg;
	}

	public short getUnsignedNumberOfCompileSelectInfo() {
		return ((short)(cdarsi & 0xff));
	}

	public short getUnsignedNumberOfIntoVariable() {
		return ((short)(cdanii3 & 0xff));
	}

	public short getUnsignedNumberOfNamedBindVariable() {
		return ((short)(cdannv3 & 0xff));
	}

	public short getUnsignedSizeOfThisStructure() {
		return ((short)(cdasiz3 & 0xffff));
	}
}
