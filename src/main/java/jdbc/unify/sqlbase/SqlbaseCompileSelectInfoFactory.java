/*
 * Chooses the select-info layout: versions 0 through 6 share MLI6, while 7, 8 and any other value
 * give MLI8. The split point differs from the compile-reply factory, where 5 and 6 have a layout
 * of their own.
 */
package jdbc.unify.sqlbase;

public class SqlbaseCompileSelectInfoFactory {

	public static SqlbaseCompileSelectInfo getObject(int cdmVersion) {

		SqlbaseCompileSelectInfo csi;
		switch(cdmVersion)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				csi = new SqlbaseCompileSelectInfoMLI6();
				break;
			case 7:
			case 8:
			default:
				csi = new SqlbaseCompileSelectInfoMLI8();
				break;
		}
		return (csi);
	}
}
