/*
 * Versions 0 through 6 get the MLI6 bind descriptor with single-byte fields; any other version
 * gets SqlbaseMessageBindDataMLI8.
 */
package jdbc.unify.sqlbase;

public class SqlbaseMessageBindDataFactory {

  public static SqlbaseMessageBindData getObject(int cdmVersion) {

    SqlbaseMessageBindData mbd;

    switch ( cdmVersion ){
  
    case 0: case 1: case 2: case 3: case 4: case 5: case 6:
      mbd = new SqlbaseMessageBindDataMLI6();
      break;

    default:
      mbd = new SqlbaseMessageBindDataMLI8();
      break ;
    }

    return mbd;

  }
}
