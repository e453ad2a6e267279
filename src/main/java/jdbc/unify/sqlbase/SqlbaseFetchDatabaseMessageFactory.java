/*
 * Versions 0 through 6 get the layout with a one-byte select-item count; any other value,
 * negatives included, gets the two-byte layout.
 */
package jdbc.unify.sqlbase;

public class SqlbaseFetchDatabaseMessageFactory {

  public static SqlbaseFetchDatabaseMessage getObject(int cdmVersion) {
  
    SqlbaseFetchDatabaseMessage fda;

    switch ( cdmVersion ){
  
    case 0: case 1: case 2: case 3: case 4: case 5: case 6:
      fda = new SqlbaseFetchDatabaseMessageMLI6();
      break;

    default:
      fda = new SqlbaseFetchDatabaseMessageMLI8();
      break ;
    }

    return fda;
  }
}
