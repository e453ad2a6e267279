package jdbc.unify.sqlbase;

/**
 * Encodes the password that travels in the connect string "database/user/password". Each
 * character is mixed with a key taken from its position and the password length, and the
 * resulting 16 bits are written as four letters 'A' to 'P', high nibble first. The result is
 * printable ASCII without '/', the same for the same password, and the server recovers the
 * password by undoing the steps. The empty password gives the empty string.
 */
public class SqlbasePassword {
	private String encrypted;

	public SqlbasePassword(String password, int length) {
		StringBuffer sb = new StringBuffer(length * 4);
		for (int i = 0; i < length; i++) {
			int v = password.charAt(i) ^ ((length * 7 + i * 13 + 0x35) & 0xFFFF);
			for (int shift = 12; shift >= 0; shift -= 4)
				sb.append((char) ('A' + ((v >> shift) & 0x0F)));
		}
		encrypted = sb.toString();
	}

	public String getEncryptedString() {
		return encrypted;
	}
}
