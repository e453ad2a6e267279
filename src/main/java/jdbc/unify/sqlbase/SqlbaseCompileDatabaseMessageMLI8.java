/*
 * Decodes a compile reply in the layout selected for version 7 and above. Here the bind-variable,
 * select-item, select-info, into-variable and named-bind counts are two-byte values, the
 * cursor-name field is 144 bytes and the filler is a single byte. The read order and the discarded
 * trailing ints and shorts otherwise follow the older layouts, and the getters mask the counts
 * with 0xffff.
 */
package jdbc.unify.sqlbase;

public class SqlbaseCompileDatabaseMessageMLI8  implements SqlbaseCompileDatabaseMessage {

	static final int SQLMBNL = 144;
	byte cdacty;
	short cdanbv;
	short cdansi;
	byte[] cdacun = null;
	byte cdacul;
	byte cdaflg;
	short cdarsi;
	short cdanii3;
	short cdannv3;
	short cdasiz3;
	byte[] cdafil = null;

	public SqlbaseCompileDatabaseMessageMLI8() {
		cdacun = new byte[SQLMBNL];
		cdafil = new byte[1];
	}

	public void readThis(SqlbaseMessageInputStream mis) throws SqlbaseException {
		cdacty = mis.readByte();
		// Unlike the MLI4 and MLI6 layouts, these two counts take two bytes each in the stream.
		cdanbv = mis.readShort();
		cdansi = mis.readShort();
		mis.readBytes(cdacun, cdacun.length);
		cdacul = mis.readByte();
		cdaflg = mis.readByte();
		// The select-info, into-variable and named-bind counts are also two bytes wide in this
		// layout.
		cdarsi = mis.readShort();
		cdanii3 = mis.readShort();
		cdannv3 = mis.readShort();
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
		return ((short)(cdansi & 0xffff));
	}

	public byte getUnsignedResultCommandType() {
		return ((byte)(cdacty & 0xff));
	}

	public short getUnsignedNumberOfBindVariable() {
		return ((short)(cdanbv & 0xffff));
	}

	public StringBuffer getCursorName() {
		StringBuffer curName = new StringBuffer();
		curName.setLength(0);

		// Masking cdacul treats it as unsigned, so a stored byte of 0x90 copies 144 characters
		// instead of producing a negative bound that would copy none.
		for (int i = 0; i < (cdacul & 0xFF); i++) {
				curName.append((char)cdacun[i]);
		}
		return curName;
	}

	public byte getFlags() {
		return cdaflg;
	}

	public short getUnsignedNumberOfCompileSelectInfo() {
		return ((short)(cdarsi & 0xffff));
	}

	public short getUnsignedNumberOfIntoVariable() {
		return ((short)(cdanii3 & 0xffff));
	}

	public short getUnsignedNumberOfNamedBindVariable() {
		return ((short)(cdannv3 & 0xffff));
	}

	public short getUnsignedSizeOfThisStructure() {
		return ((short)(cdasiz3 & 0xffff));
	}
}
