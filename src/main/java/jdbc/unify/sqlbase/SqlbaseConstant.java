package jdbc.unify.sqlbase;

/**
 * Type of the DF fields that the cursor and message classes declare. None of its members is
 * used, so it holds none.
 */
public class SqlbaseConstant {
}
