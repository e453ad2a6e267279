/*
 * Decodes a compile reply in the layout selected for versions 5 and 6. Its fields and read order
 * match the MLI4 layout, but the cursor-name field is 36 bytes and the filler is 6 bytes instead
 * of 8. readThis reads every field in stream order and discards the four trailing ints and four
 * trailing shorts. The getters mask each one-byte count to an unsigned value.
 */
package jdbc.unify.sqlbase;

public class SqlbaseCompileDatabaseMessageMLI6  implements SqlbaseCompileDatabaseMessage {

	static final int SQLMBNL = 36;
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

	public SqlbaseCompileDatabaseMessageMLI6() {
		cdacun = new byte[SQLMBNL];
		cdafil = new byte[6];
	}

	public void readThis(SqlbaseMessageInputStream mis) throws SqlbaseException {
		cdacty = mis.readByte();
		cdanbv = mis.readByte();
		cdansi = mis.readByte();
		// All 36 name bytes are consumed so that the fields after them line up, even when the name
		// itself is shorter.
		mis.readBytes(cdacun, cdacun.length);
		cdacul = mis.readByte();
		cdaflg = mis.readByte();
		cdarsi = mis.readByte();
		cdanii3 = mis.readByte();
		cdannv3 = mis.readByte();
		cdasiz3 = mis.readUnsignedShort();
		// This filler is two bytes shorter than in MLI4, so reusing that class's read sequence
		// here would shift every field that follows.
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
		// For example, a stored byte of -1 (0xFF) gives 255 select items rather than -1.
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

		// Only the first cdacul bytes are copied, and each byte is cast straight to a char.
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
