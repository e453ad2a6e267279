/*
 * Translates between the server's external data type codes and java.sql.Types, picks a JDBC type
 * for a Java parameter object, and reads bind and fetch conversion status characters from two
 * tables. typeTXL is used in both directions: getJDBCType indexes it and getExternalDataType
 * searches it. Both status lookups share getRowOffset, which turns the first JDBC type into a
 * table row, while the second argument indexes the column directly. The tables are static and
 * final, and none of the shown methods writes to them.
 */
package jdbc.unify.sqlbase;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

public class SqlbaseTypeTranslator 
{    
    /*
     * Maps an external data type code (the array index) to a java.sql.Types value
     */
    final static int[] typeTXL = 
    {
        Types.NULL,          /*  0 */
            Types.INTEGER,       /*  1 */
            Types.SMALLINT,      /*  2 */
            Types.FLOAT,         /*  3 */
            Types.CHAR,          /*  4 */
            Types.VARCHAR,       /*  5 */
            Types.LONGVARBINARY, /*  6 */
            Types.DECIMAL,       /*  7 */
            Types.DATE,          /*  8 */
            Types.TIME,          /*  9 */
            Types.TIMESTAMP,     /* 10 */
            Types.OTHER,         /* 11 */
            Types.DOUBLE,        /* 12 */
            Types.OTHER,         /* 13 */
            Types.OTHER,         /* 14 */
            Types.OTHER,         /* 15 */
            Types.BINARY,        /* 16 */
            Types.VARBINARY,     /* 17 */
            Types.LONGVARCHAR,   /* 18 */
            Types.BIT,           /* 19 */
            Types.VARCHAR,       /* 20 */
            Types.VARCHAR,       /* 21 */
            Types.CHAR,          /* 22 */
            Types.VARCHAR,       /* 23 */
            Types.LONGVARCHAR,   /* 24 */
    };

    /**
     * Both type-code translators throw this same message, so the exception alone does not show
     * which direction failed.
     */
    final static String OutOfRange = "data type out of range!";

    public static synchronized int getJDBCType(int edt)
        throws SQLException
    {
        // The strict lower bound rejects code 0 as well as negative codes, so valid input is 1 to
        // 24; for example, edt 7 returns Types.DECIMAL, while 0 or 25 throws.
        if((0 < edt) && (edt < typeTXL.length))
        {
            return typeTXL[edt];
        }
        else throw new SQLException(OutOfRange);

    }

    public static synchronized int getExternalDataType(int jt) 
        throws SQLException
    {
        // jt is a java.sql.Types code, so only Types.NULL is refused here.
        if(jt != Types.NULL)
        {
            // The search returns the first matching index, so types listed more than once resolve
            // to their lowest code: VARCHAR gives 5, not 20, 21 or 23; CHAR gives 4; LONGVARCHAR
            // gives 18; OTHER gives 11.
            int i =0;
            for(i =0; i < typeTXL.length; i++)
            {
                if(jt == typeTXL[i]) break;
            }
            // If no entry matches, for example Types.BIGINT, the loop ends with i equal to
            // typeTXL.length (25), and that value is returned without an exception.
            return i;
        }
        else throw new SQLException(OutOfRange);                
    }
    
    public static synchronized int getSizeDifference(int src, int tgt)
    {
        // Both arguments are ignored, and every pair yields 1.
        return 1;
    }	
    /**
     * Returns the JDBC type matching the class of the given object
     */    
    public static synchronized int getJDBCObjectType(Object objType)
        throws SQLException
    {        
            // Checks run in order and stop at the first match; a null argument matches none of
            // them and reaches the final exception.
            if(objType instanceof String)
            {
                return Types.VARCHAR;
            }

            else if(objType instanceof BigDecimal)
            {
                return Types.NUMERIC;
            }

            else if(objType instanceof Boolean)
            {
                return Types.BIT;
            }

            else if(objType instanceof Byte)
            {
                // A Byte is reported as BIT, the same as a Boolean.
                return Types.BIT;
            }
            
            else if(objType instanceof Short)
            {
                return Types.SMALLINT;
            }
            
            else if(objType instanceof Integer)
            {
                return Types.INTEGER;
            }
            
            else if(objType instanceof Long)
            {
                return Types.BIGINT;
            }
            
            else if(objType instanceof Float)
            {
                return Types.REAL;
            }
            
            else if(objType instanceof Double)
            {
                return Types.DOUBLE;
            }
            
            else if(objType instanceof InputStream)
            {
                // Any InputStream is reported as LONGVARCHAR, whatever its content.
                return Types.LONGVARCHAR;
            }
            
            else if(objType instanceof byte[])
            {
                byte[] b = (byte[])objType;
                int len = b.length;
                // The limit is inclusive: a 1000-byte array gives VARBINARY, and a 1001-byte array
                // gives LONGVARBINARY.
                if( len <= 1000)
                    return Types.VARBINARY;
                else
                    return Types.LONGVARBINARY;
            }

            else if(objType instanceof Date)
            {
                return Types.DATE;
            }
            
            else if(objType instanceof Time)
            {
                return Types.TIME;
            }
            
            else if(objType instanceof Timestamp)
            {
                return Types.TIMESTAMP;
            }
            
            else if(objType instanceof Clob)
            {
                return Types.CLOB;
            }
            
            else if(objType instanceof Blob)
            {
                return Types.BLOB;
            }
            
            throw new SQLException("getJDBCObjectType(): unknown object type");
    }

    /*
     * Bind conversion status: row chosen by getRowOffset(set type), column by target type
     */
    final static char[][] bindCnvtr = 
    {
        {'F', 'W', 'C', 'C', '*', 'C', 'C', 'E', 'E'},
        {'F', 'W', '*', 'E', '*', 'E', 'E', 'E', 'E'},
        {'F', 'E', 'E', 'E', 'E', 'E', 'E', 'E', 'E'},
        {'F', '*', '*', 'E', '*', 'E', 'E', 'E', 'E'},
        {'F', 'W', '*', 'E', '*', 'E', 'E', 'E', 'E'},
        {'F', 'W', '*', 'E', '*', 'E', 'E', 'E', 'E'},
        {'F', 'W', '*', 'E', '*', 'E', 'E', 'E', 'E'},
        {'F', 'W', '*', 'E', '*', 'E', 'E', 'E', 'E'},
        {'F', 'W', '*', 'E', '*', 'E', 'E', 'E', 'E'},
        {'F', 'W', 'W', 'W', '*', 'W', 'W', 'E', 'E'},
        {'F', 'E', 'E', '*', '*', '*', '*', 'E', 'E'},
        {'F', 'E', 'E', '*', '*', '*', '*', 'E', 'E'},
        {'F', 'E', 'E', '*', '*', '*', '*', 'E', 'E'},
        {'F', 'W', 'E', 'E', '*', 'E', 'E', 'E', 'E'}
    };

    // Row index into the conversion tables for a JDBC type
    private static int getRowOffset(int type)
    {
        int offset;
        // CHAR and VARCHAR share row 0, and VARBINARY and LONGVARBINARY share row 9; every
        // unlisted type, such as DECIMAL, FLOAT or BINARY, falls to row 2 along with BIT.
        switch (type)
        {
            case Types.BIT :
                offset = 2;
                break;
            case Types.TINYINT :
                offset = 3;
                break;
            case Types.BIGINT :
                offset = 6;
                break;
            case Types.LONGVARBINARY :
            case Types.VARBINARY :
                offset = 9;
                break;
            case Types.LONGVARCHAR :
                offset = 13;
                break;
            case Types.CHAR :
            case Types.VARCHAR :
                offset = 0;
                break;
            case Types.NUMERIC :
                offset = 1;
                break;
            case Types.INTEGER :
                offset = 5;
                break;
            case Types.SMALLINT :
                offset = 4;
                break;
            case Types.REAL :
                offset = 7;
                break;
            case Types.DOUBLE :
                offset = 8;
                break;
            case Types.DATE :
                offset = 10;
                break;
            case Types.TIME :
                offset = 11;
                break;
            case Types.TIMESTAMP :
                offset = 12;
                break;
            default :
                offset = 2;
                break;
        }
        return offset;
    }

    public static char getBindConversionStatus(int setType, int tgtType)
    {
        int offset = getRowOffset(setType);
        // tgtType is used as the column index as it stands, so it must be 0 to 8, or the array
        // access throws. For example, setType Types.INTEGER maps to row 5, and column 2 holds '*'.
        // Column 0 is 'F' and columns 7 and 8 are 'E' in every row.
        return bindCnvtr[offset][tgtType];
    }

    public static char getFetchConversionStatus(int setType, int tgtType)
    {
        int offset = getRowOffset(setType);
        // This uses the same row mapping as the bind lookup but reads fetchCnvtr; for example,
        // Types.DATE maps to row 10, and column 3 there holds '*'.
        return fetchCnvtr[offset][tgtType];
    }

    /*
     * Fetch conversion status: row chosen by getRowOffset(set type), column by target type
     */
    final static char[][] fetchCnvtr = 
    {
        {'F', 'W', 'W', 'W', 'W', 'W', 'W', 'E', 'E'},
        {'F', 'C', '*', 'E', 'E', 'E', 'E', 'E', 'E'},
        {'F', 'C', 'C', 'E', 'E', 'E', 'E', 'E', 'E'},
        {'F', 'C', 'W', 'E', 'E', 'E', 'E', 'E', 'E'},
        {'F', 'C', 'W', 'E', 'E', 'E', 'E', 'E', 'E'},
        {'F', 'C', 'W', 'E', 'E', 'E', 'E', 'E', 'E'},
        {'F', 'C', 'W', 'E', 'E', 'E', 'E', 'E', 'E'},
        {'F', 'C', 'W', 'E', 'E', 'E', 'E', 'E', 'E'},
        {'F', 'C', 'W', 'E', 'E', 'E', 'E', 'E', 'E'},
        {'F', '*', 'C', 'C', '*', 'C', 'C', 'E', 'E'},
        {'F', 'C', 'C', '*', 'E', '*', 'C', 'E', 'E'},
        {'F', 'C', 'C', 'C', 'E', 'C', '*', 'E', 'E'},
        {'F', 'C', 'C', '*', 'E', '*', 'C', 'E', 'E'},
        {'F', '*', 'C', 'C', '*', 'C', 'C', 'E', 'E'}
    };
}
