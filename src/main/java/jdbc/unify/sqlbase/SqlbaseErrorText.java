package jdbc.unify.sqlbase;

/**
 * The error code-to-text table that SqlbaseErrorMessages loads. Entry 0 is skipped; every other
 * entry starts with its five-digit code. The first group holds the codes the driver raises
 * itself, the second those the database server returns.
 */
public class SqlbaseErrorText {
	public String[] ErrorText = {
		"Error texts",
		"00156 An INSERT command with ADJUSTING is not supported.",
		"00162 The database name is longer than 16 characters.",
		"00184 The server name does not match the servername property.",
		"00231 The server version is not supported by this driver.",
		"01301 The compiled command does not fit the input message size.",
		"01310 The fetched rows do not fit the input message size.",
		"02502 The server reply has an invalid select list or fetch format.",
		"03801 No free session number: all 255 sessions are in use.",
		"03803 The session number is not in use.",
		"03805 The session number is out of range.",
		"05005 The cursor is not open in this session.",

		"00001 No more rows to fetch.",
		"00401 Invalid user name or password.",
		"00402 Unknown function code.",
		"00601 Syntax error in the SQL command.",
		"00602 Table or view not found.",
		"00603 Column not found.",
		"00604 The object already exists.",
		"00805 Unique key or constraint violated.",
		"00806 A NOT NULL column cannot take a NULL value.",
		"00901 Invalid data value for the column type.",
		"00999 The SQL command failed.",
		"01001 Stored command not found.",
		"01002 Cursor name not found.",
		"01003 The named cursor is not positioned on a row.",
		"01004 The cursor is not open."
	};
}
