/*
 * Chooses the bind-name layout from the protocol version: versions 0 through 6 get the MLI6 form
 * with a one-byte length, and every other value, negatives included, gets the MLI8 form with a
 * two-byte length.
 */
package jdbc.unify.sqlbase;

public class SqlbaseMessageBindNameFactory {

	public static SqlbaseMessageBindName getObject(int cdmVersion) {
		SqlbaseMessageBindName mbn;
		switch (cdmVersion) {
		case 0: 
		case 1: 
		case 2: 
		case 3: 
		case 4: 
		case 5: 
		case 6: 
			mbn = new SqlbaseMessageBindNameMLI6();
			break;

		default:	
			mbn = new SqlbaseMessageBindNameMLI8();
			break;
		}
		return (mbn);
	}

}
