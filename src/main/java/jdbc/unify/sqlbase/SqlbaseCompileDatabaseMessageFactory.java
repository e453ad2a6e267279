/*
 * Chooses the compile-reply layout for a protocol version: 0 to 4 give MLI4, 5 and 6 give MLI6,
 * and 7, 8 and any other value, including negatives, give MLI8.
 */
package jdbc.unify.sqlbase;

public class SqlbaseCompileDatabaseMessageFactory {

	public static SqlbaseCompileDatabaseMessage getObject(int cdmVersion) {
		SqlbaseCompileDatabaseMessage cda;
		switch(cdmVersion)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				cda = new SqlbaseCompileDatabaseMessageMLI4();
				break;
			case 5:
			case 6:
				cda = new SqlbaseCompileDatabaseMessageMLI6();
				break;
			case 7:
			case 8:
			default:
				cda = new SqlbaseCompileDatabaseMessageMLI8();
				break;
		}
		return (cda);
	}
}
