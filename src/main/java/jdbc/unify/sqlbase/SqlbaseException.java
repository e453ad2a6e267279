package jdbc.unify.sqlbase;

/**
 * Unchecked, so callers need not declare it. The message carries the cause text.
 */
public class SqlbaseException extends RuntimeException {

  public SqlbaseException() { super(); }

  public SqlbaseException(String s) {
    super(s);
  }

}
