package jdbc.unify.sqlbase;

/**
 * Type of the cursor's ER field. None of its members is used, so it holds none.
 */
public class SqlbaseError {
}
