/*
 * Versions 0 through 6 get the MLI6 descriptor, whose length is one byte; any other version,
 * negatives included, gets MLI8, whose length is two bytes.
 */
package jdbc.unify.sqlbase;

public class SqlbaseFetchColumnDatabaseMessageFactory {

  public static SqlbaseFetchColumnDatabaseMessage getObject(int cdmVersion) {

    SqlbaseFetchColumnDatabaseMessage fcd;

    switch ( cdmVersion ) {
      
    case 0: case 1: case 2:
    case 3: case 4: case 5: case 6:
	  fcd = new SqlbaseFetchColumnDatabaseMessageMLI6();
	  break;

    default:
      fcd = new SqlbaseFetchColumnDatabaseMessageMLI8();
      break;
    }

    return fcd;
  }
}
