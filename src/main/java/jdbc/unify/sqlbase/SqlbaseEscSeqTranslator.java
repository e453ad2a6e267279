/*
 * Translates the JDBC-style escape sequences in an SQL string into SQLBase syntax and copies all
 * text outside curly braces unchanged. nativeSql scans the string, uses findClosing to find the
 * brace that closes each sequence, and hands the braced text to convertSequence. convertSequence
 * first converts any inner sequences by calling nativeSql again on the body. A body starting with
 * "fn " goes to convertFunctSequence, which splits it with a StringTokenizer, upper-cases the
 * function name and dispatches to one private converter per name. Each converter pulls its
 * arguments from that shared tokenizer in order and returns an SQLBase expression built from
 * @-functions, or throws SqlbaseException for names and forms it does not map.
 */
package jdbc.unify.sqlbase;

import java.util.StringTokenizer;

/**
 * This class performs a conversion from SQL92 escape sequences to SQLBase syntax.
 * <br>You can call method {@link #nativeSql} to get an SQLBase command from an SQL92 escape sequence:
 * <PRE>
 * 	String sqlCommand = "{fn abs(-20)}"
 *	:
 *	String nativeCommand = SqlbaseEscSeqTranslator.nativeSql(sqlCommand);
 * </PRE>
 * The variable <code>nativeCommand</code> contains now "@ABS(-20)"
 * <br>It is assumed that the escape sequence is valid SQL92 syntax escape sequence.
 */
public class SqlbaseEscSeqTranslator
{

	/**
	 * Converts an SQL92 escape sequence to an SQLBase command.
	 *
	 * @param sqlCommand a valid SQL92 syntax escape sequence
	 * @return an SQLBase command
	 */
	static public String nativeSql(String sqlCommand) throws SqlbaseException
	{
		String newSqlCommand = sqlCommand;
		// Output is built here piece by piece: each converted sequence replaces its braced text,
		// and every other character is appended unchanged.
		StringBuffer sRet = new StringBuffer();
		// A null sqlCommand fails here with a NullPointerException, and an empty one skips the
		// loop and returns an empty string.
		int commandLength =  newSqlCommand.length();
		// Characters are examined one at a time with no notion of quoted literals, so a '{' inside
		// a string constant also starts a sequence.
		for( int index = 0; index < commandLength ; index ++ )
		{
			if ( newSqlCommand.charAt(index) == '{')
			{
				// findClosing returns the index of the matching '}', counting nested pairs, or
				// throws SqlbaseException when there is none. For "x{fn PI()}y" with index 1 it
				// returns 9, and substring(1, 10) passes "{fn PI()}" with both braces to
				// convertSequence.
				int end = findClosing(newSqlCommand,index);
				sRet.append(convertSequence(newSqlCommand.substring(index,end+1)));
				// Setting index to the closing brace lets the loop's increment resume just after
				// it, so the sequence text is not copied a second time.
				index = end;
			}
			else
				sRet.append( newSqlCommand.substring(index,index+1) );
		}

		return sRet.toString();
	}


// ESCAPE CONVERTION FUNCTIONS SECTION.


private static String convertABS(StringTokenizer strToker) throws SqlbaseException {
	// Like the other single-argument wrappers, this reads exactly one token. In "{fn ABS( -20 )}"
	// the blanks around -20 are kept, giving "@ABS( -20 )". A call with no argument token makes
	// nextToken throw java.util.NoSuchElementException rather than SqlbaseException.
	return new StringBuffer().append("@ABS(").append(strToker.nextToken()).append(")").toString();
}
private static String convertACOS(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@ACOS(").append(strToker.nextToken()).append(")").toString();
}
private static String convertASCII(StringTokenizer strToker) throws SqlbaseException {
	// ASCII maps to the SQLBase @CODE function, the same output convertCODE produces for the CODE
	// escape.
	return new StringBuffer().append("@CODE(").append(strToker.nextToken()).append(")").toString();
}
private static String convertASIN(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@ASIN(").append(strToker.nextToken()).append(")").toString();
}
private static String convertATAN(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@ATAN(").append(strToker.nextToken()).append(")").toString();
}
private static String convertATAN2(StringTokenizer strToker) throws SqlbaseException {
	// ATAN2 takes its two tokens in the order given and puts back the comma the tokenizer removed.
	return new StringBuffer().append("@ATAN2(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertCEILING(StringTokenizer strToker) throws SqlbaseException {
	// n is pasted into the result eight times, so a long argument expression makes a long result
	// and appears in every branch.
	String n = strToker.nextToken();
	// Each @IF here reads as test, nonzero branch, zero branch. The outer one tests n, with 0 as
	// its last branch. The test n/@ABS(n)-1 is 0 for positive n and -2 for negative n. Negative
	// values therefore take @INT(n), while positive ones test the fraction n-@INT(n) and add 1
	// only when it is nonzero. Worked: n=2.5 gives 2.5/2.5-1 = 0 and fraction 0.5, so the result
	// is @INT(2.5)+1. For n=4 the fraction is 0, so the result is @INT(4).
	return new StringBuffer()
	.append("@IF(").append(n)
	.append(",@IF((")
	.append(n).append("/@ABS(").append(n).append(")-1),")
	.append("@INT(")
	.append(n)
	.append("),@IF(").append(n)
	.append("-@INT(").append(n).append("),@INT(").append(n)
	.append(")+1,@INT(").append(n).append(")))")
	.append(",0)").toString();
}
private static String convertCHAR(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@CHAR(").append(strToker.nextToken()).append(")").toString();
}
private static String convertCONCAT(StringTokenizer strToker) throws SqlbaseException {
	// No @-function is used here: the two tokens are joined with the || operator and no
	// surrounding parentheses, so the result is an infix expression inside whatever SQL encloses
	// it.
	return new StringBuffer().append(strToker.nextToken()).append("||").append(strToker.nextToken()).toString();
}
private static String convertCOS(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@COS(").append(strToker.nextToken()).append(")").toString();
}
private static String convertCOT(StringTokenizer strToker) throws SqlbaseException {
	// Uses the identity cot x = tan(pi/2 - x) to express the cotangent through @TAN.
	return new StringBuffer().append("@TAN((@PI)/2.0-").append(strToker.nextToken()).append(")").toString();
}
private static String convertDEGREES(StringTokenizer strToker) throws SqlbaseException {
	// Multiplies by 180 and divides by pi. The outer parentheses keep the result one term when it
	// is pasted into a larger expression; for pi/2 it yields 90.
	return new StringBuffer().append("(180*").append(strToker.nextToken()).append("/@PI())").toString();
}
private static String convertDIFFERENCE(StringTokenizer strToker) throws SqlbaseException {
		// Two tokens are passed through in the order given.
		return new StringBuffer().append("@DIFFERENCE(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertEXP(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@EXP(").append(strToker.nextToken()).append(")").toString();
}
private static String convertFLOOR(StringTokenizer strToker) throws SqlbaseException {
	// Mirrors convertCEILING with +1 and -1 swapped. The test n/@ABS(n)+1 is 2 for positive n and
	// 0 for negative n, so positive values take @INT(n) and negative ones with a nonzero fraction
	// take @INT(n)-1. Worked: n=-2.5 gives -1+1 = 0 and a nonzero fraction, so the result is
	// @INT(-2.5)-1.
	String n = strToker.nextToken();
	return new StringBuffer()
	.append("@IF(").append(n)
	.append(",@IF((")
	.append(n).append("/@ABS(").append(n).append(")+1),")
	.append("@INT(")
	.append(n)
	.append("),@IF(").append(n)
	.append("-@INT(").append(n).append("),@INT(").append(n)
	.append(")-1,@INT(").append(n).append(")))")
	.append(",0)").toString();
}
/**
 * Public entry for a function body with the leading "fn " removed, such as "ABS(-20)". The result
 * depends only on the tokens; text around the escape never reaches this method.
 */
public static String convertFunctSequence( String seq) throws SqlbaseException {
    // With ",()" as delimiters and returnDelims false, parentheses and commas vanish and empty
    // tokens between them are skipped, so "MOD(7,3)" yields MOD, 7 and 3. An argument that itself
    // holds a comma or parentheses is split into several tokens. Blanks are not delimiters and
    // stay inside tokens.
    StringTokenizer strToker = new StringTokenizer(seq,",()",false);
    // Upper-casing makes the name match in any case, so "abs" and "Abs" both reach convertABS. An
    // empty body makes this first nextToken throw NoSuchElementException.
    String funcName = strToker.nextToken().toUpperCase();
    String sRet = null;

	// Names are compared in turn until one matches. Each branch hands the same tokenizer, already
	// past the name, to its converter. CHAR_LENGTH, CHARACTER_LENGTH and OCTET_LENGTH share
	// convertCHAR_LENGTH. A name with no branch reaches the final else, which raises
	// SqlbaseException naming it.
	if ( funcName.equals("ASCII") )
		sRet = convertASCII(strToker);
	else
	if ( funcName.equals("BIT_LENGTH") )
		sRet = convertBIT_LENGTH(strToker);
	else
	if ( funcName.equals("CHAR") )
		sRet = convertCHAR(strToker);
	else
	if ( funcName.equals("CHAR_LENGTH") )
		sRet = convertCHAR_LENGTH(strToker);
	else
	if ( funcName.equals("CHARACTER_LENGTH") )
		sRet = convertCHAR_LENGTH(strToker);
	else
	if ( funcName.equals("CONCAT") )
		sRet = convertCONCAT(strToker);
	else
	if ( funcName.equals("DIFFERENCE") )
		sRet = convertDIFFERENCE(strToker);
	else
	if ( funcName.equals("INSERT") )
		sRet = convertINSERT(strToker);
	else
	if ( funcName.equals("LCASE") )
		sRet = convertLCASE(strToker);
	else
	if ( funcName.equals("LEFT") )
		sRet = convertLEFT(strToker);
	else
	if ( funcName.equals("LENGTH") )
		sRet = convertLENGTH(strToker);
	else
	if ( funcName.equals("LOCATE") )
		sRet = convertLOCATE(strToker);
	else
	if ( funcName.equals("LTRIM") )
		sRet = convertLTRIM(strToker);
	else
	if ( funcName.equals("OCTET_LENGTH") )
		sRet = convertCHAR_LENGTH(strToker);
	else
	if ( funcName.equals("POSITION") )
		sRet = convertPOSITION(strToker);
	else
	if ( funcName.equals("REPEAT") )
		sRet = convertREPEAT(strToker);
	else
	if ( funcName.equals("REPLACE") )
		sRet = convertREPLACE(strToker);
	else
	if ( funcName.equals("RIGHT") )
		sRet = convertRIGHT(strToker);
	else
	if ( funcName.equals("RTRIM") )
		sRet = convertRTRIM(strToker);
	else
	if ( funcName.equals("SOUNDEX") )
		sRet = convertSOUNDEX(strToker);
	else
	if ( funcName.equals("SPACE") )
		sRet = convertSPACE(strToker);
	else
	if ( funcName.equals("SUBSTRING") )
		sRet = convertSUBSTRING(strToker);
	else
	if ( funcName.equals("UCASE") )
		sRet = convertUCASE(strToker);
	else
	if ( funcName.equals("ABS") )
		sRet = convertABS(strToker);
	else
	if ( funcName.equals("ACOS") )
		sRet = convertACOS(strToker);
	else
	if ( funcName.equals("ASIN") )
		sRet = convertASIN(strToker);
	else
	if ( funcName.equals("ATAN") )
		sRet = convertATAN(strToker);
	else
	if ( funcName.equals("ATAN2") )
		sRet = convertATAN2(strToker);
	else
	if ( funcName.equals("CEILING") )
		sRet = convertCEILING(strToker);
	else
	if ( funcName.equals("COS") )
		sRet = convertCOS(strToker);
	else
	if ( funcName.equals("COT") )
		sRet = convertCOT(strToker);
	else
	if ( funcName.equals("DEGREES") )
		sRet = convertDEGREES(strToker);
	else
	if ( funcName.equals("EXP") )
		sRet = convertEXP(strToker);
	else
	if ( funcName.equals("FLOOR") )
		sRet = convertFLOOR(strToker);
	else
	if ( funcName.equals("LOG") )
		sRet = convertLOG(strToker);
	else
	if ( funcName.equals("LOG10") )
		sRet = convertLOG10(strToker);
	else
	if ( funcName.equals("MOD") )
		sRet = convertMOD(strToker);
	else
	if ( funcName.equals("PI") )
		sRet = convertPI(strToker);
	else
	if ( funcName.equals("POWER") )
		sRet = convertPOWER(strToker);
	else
	if ( funcName.equals("RADIANS") )
		sRet = convertRADIANS(strToker);
	else
	if ( funcName.equals("RAND") )
		sRet = convertRAND(strToker);
	else
	if ( funcName.equals("ROUND") )
		sRet = convertROUND(strToker);
	else
	if ( funcName.equals("SIGN") )
		sRet = convertSIGN(strToker);
	else
	if ( funcName.equals("SIN") )
		sRet = convertSIN(strToker);
	else
	if ( funcName.equals("SQRT") )
		sRet = convertSQRT(strToker);
	else
	if ( funcName.equals("TAN") )
		sRet = convertTAN(strToker);
	else
	if ( funcName.equals("TRUNCATE") )
		sRet = convertTRUNCATE(strToker);
	else
	if ( funcName.equals("CURRENT_DATE") )
		sRet = convertCURRENT_DATE(strToker);
	else
	if ( funcName.equals("CURRENT_TIME") )
		sRet = convertCURRENT_TIME(strToker);
	else
	if ( funcName.equals("CURRENT_TIMESTAMP") )
		sRet = convertCURRENT_TIMESTAMP(strToker);
	else
	if ( funcName.equals("CURDATE") )
		sRet = convertCURDATE(strToker);
	else
	if ( funcName.equals("CURTIME") )
		sRet = convertCURTIME(strToker);
	else
	if ( funcName.equals("DAYNAME") )
		sRet = convertDAYNAME(strToker);
	else
	if ( funcName.equals("DAYOFMONTH") )
		sRet = convertDAYOFMONTH(strToker);
	else
	if ( funcName.equals("DAYOFWEEK") )
		sRet = convertDAYOFWEEK(strToker);
	else
	if ( funcName.equals("DAYOFYEAR") )
		sRet = convertDAYOFYEAR(strToker);
	else
	if ( funcName.equals("EXTRACT") )
		sRet = convertEXTRACT(strToker);
	else
	if ( funcName.equals("HOUR") )
		sRet = convertHOUR(strToker);
	else
	if ( funcName.equals("MINUTE") )
		sRet = convertMINUTE(strToker);
	else
	if ( funcName.equals("MONTH") )
		sRet = convertMONTH(strToker);
	else
	if ( funcName.equals("MONTHNAME") )
		sRet = convertMONTHNAME(strToker);
	else
	if ( funcName.equals("NOW") )
		sRet = convertNOW(strToker);
	else
	if ( funcName.equals("QUARTER") )
		sRet = convertQUARTER(strToker);
	else
	if ( funcName.equals("SECOND") )
		sRet = convertSECOND(strToker);
	else
	if ( funcName.equals("TIMESTAMPADD") )
		sRet = convertTIMESTAMPADD(strToker);
	else
	if ( funcName.equals("TIMESTAMPDIFF") )
		sRet = convertTIMESTAMPDIFF(strToker);
	else
	if ( funcName.equals("WEEK") )
		sRet = convertWEEK(strToker);
	else
	if ( funcName.equals("YEAR") )
		sRet = convertYEAR(strToker);
	else
	if ( funcName.equals("YEARNO") )
		sRet = convertYEARNO(strToker);
	else
	if ( funcName.equals("DATABASE") )
		sRet = convertDATABASE(strToker);
	else
	if ( funcName.equals("IFNULL") )
		sRet = convertIFNULL(strToker);
	else
	if ( funcName.equals("USER") )
		sRet = convertUSER(strToker);
	else
	if ( funcName.equals("CONVERT") )
		sRet = convertCONVERT(strToker);
	else
	if ( funcName.equals("DATETOCHAR") )
		sRet = convertDATETOCHAR(strToker);
	else
	if ( funcName.equals("HEX") )
		sRet = convertHEX(strToker);
	else
	if ( funcName.equals("STRING") )
		sRet = convertSTRING(strToker);
	else
	if ( funcName.equals("CHOOSE") )
		sRet = convertCHOOSE(strToker);
	else
	if ( funcName.equals("DECODE") )
		sRet = convertDECODE(strToker);
	else
	if ( funcName.equals("CODE") )
		sRet = convertCODE(strToker);
	else
	if ( funcName.equals("WEEKDAY") )
		sRet = convertWEEKDAY(strToker);
	else
	if ( funcName.equals("DATEVALUE") )
		sRet = convertDATEVALUE(strToker);
	else
	if ( funcName.equals("DECIMAL") )
		sRet = convertDECIMAL(strToker);
	else
	if ( funcName.equals("EXACT") )
		sRet = convertEXACT(strToker);
	else
	if ( funcName.equals("FIND") )
		sRet = convertFIND(strToker);
	else
	if ( funcName.equals("ISNA") )
		sRet = convertISNA(strToker);
	else
	if ( funcName.equals("LOWER") )
		sRet = convertLOWER(strToker);
	else
	if ( funcName.equals("UPPER") )
		sRet = convertUPPER(strToker);
	else
	if ( funcName.equals("NULLVALUE") )
		sRet = convertNULLVALUE(strToker);
	else
	if ( funcName.equals("PROPER") )
		sRet = convertPROPER(strToker);
	else
	if ( funcName.equals("SCAN") )
		sRet = convertSCAN(strToker);
	else
	if ( funcName.equals("TRIM") )
		sRet = convertTRIM(strToker);
	else
	if ( funcName.equals("VALUE") )
		sRet = convertVALUE(strToker);
	else
	if ( funcName.equals("NCHAR") )
		sRet = convertNCHAR(strToker);
	else
	if ( funcName.equals("NSORTKEY") )
		sRet = convertNSORTKEY(strToker);
	else
	if ( funcName.equals("NSTRING") )
		sRet = convertNSTRING(strToker);
	else
	if ( funcName.equals("HEXDUMP") )
		sRet = convertHEXDUMP(strToker);
	else
	if ( funcName.equals("COALESCE") )
		sRet = convertCOALESCE(strToker);
	else
			throw new SqlbaseException( new StringBuffer().append(funcName)
                                .append(" : function not supported.").toString() );

	// sRet is never null here, because each branch either assigns a converter's non-null result or
	// ends in a throw.
	return sRet;
}

private static String convertCOALESCE(StringTokenizer strToker) throws SqlbaseException {
  String decodeStr = strToker.nextToken();
  // The loop consumes every remaining token, so nothing is left in the tokenizer afterwards.
  while (strToker.hasMoreTokens())
    decodeStr = new StringBuffer().append(decodeStr).append(",").append(strToker.nextToken()).toString();
  return new StringBuffer().append("@COALESCE(").append(decodeStr).append(")").toString();
}
private static String convertNCHAR(StringTokenizer strToker) throws SqlbaseException {
	// The version check runs before any token is read. A SqlbaseSession.cdmVersion below 8 makes
	// the call fail with SqlbaseException whatever its arguments; convertNSTRING and
	// convertHEXDUMP have the same guard.
	if (SqlbaseSession.cdmVersion < 8) throw new SqlbaseException("{fn NCHAR ()}: function not supported");
	return new StringBuffer().append("@NCHAR(").append(strToker.nextToken()).append(")").toString();
}
private static String convertNSORTKEY(StringTokenizer strToker) throws SqlbaseException {
	// Throws on every call without reading a token, so the message names this escape instead of
	// the generic text from the dispatch's final else.
	throw new SqlbaseException("{fn NSORTKEY ()}: function not supported");
}
private static String convertNSTRING(StringTokenizer strToker) throws SqlbaseException {
	if (SqlbaseSession.cdmVersion < 8) throw new SqlbaseException("{fn NSTRING ()}: function not supported");
	// Both tokens are required once the version guard passes, and they are written in the order
	// given.
	return new StringBuffer().append("@NSTRING(").append(strToker.nextToken())
  .append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertHEXDUMP(StringTokenizer strToker) throws SqlbaseException {
	if (SqlbaseSession.cdmVersion < 8) throw new SqlbaseException("{fn HEXDUMP ()}: function not supported");
	return new StringBuffer().append("@HEXDUMP(").append(strToker.nextToken()).append(")").toString();
}
private static String convertVALUE(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@VALUE(").append(strToker.nextToken()).append(")").toString();
}
private static String convertTRIM(StringTokenizer strToker) throws SqlbaseException {
	// @TRIM is also the target of LTRIM and RTRIM, so the three escapes give identical output.
	return new StringBuffer().append("@TRIM(").append(strToker.nextToken()).append(")").toString();
}
private static String convertSCAN(StringTokenizer strToker) throws SqlbaseException {
	// Arguments keep their given order here, unlike convertPOSITION, which also emits @SCAN but
	// puts its third token first.
	return new StringBuffer().append("@SCAN(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertPROPER(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@PROPER(").append(strToker.nextToken()).append(")").toString();
}
private static String convertNULLVALUE(StringTokenizer strToker) throws SqlbaseException {
	// Produces the same text as convertIFNULL, so NULLVALUE and IFNULL are interchangeable.
	return new StringBuffer().append("@NULLVALUE(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertLOWER(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@LOWER(").append(strToker.nextToken()).append(")").toString();
}
private static String convertUPPER(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@UPPER(").append(strToker.nextToken()).append(")").toString();
}
private static String convertISNA(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@ISNA(").append(strToker.nextToken()).append(")").toString();
}
private static String convertFIND(StringTokenizer strToker) throws SqlbaseException {
	// All three tokens are required here. convertLOCATE also emits @FIND but writes 0 when the
	// third is absent.
	return new StringBuffer().append("@FIND(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertEXACT(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@EXACT(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertDECIMAL(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@DECIMAL(").append(strToker.nextToken()).append(")").toString();
}
private static String convertDATEVALUE(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@DATEVALUE(").append(strToker.nextToken()).append(")").toString();
}
private static String convertWEEKDAY(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@WEEKDAY(").append(strToker.nextToken()).append(")").toString();
}
private static String convertCODE(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@CODE(").append(strToker.nextToken()).append(")").toString();
}
private static String convertDECODE(StringTokenizer strToker) throws SqlbaseException {
  // Uses the same joining loop as convertCOALESCE, so any number of arguments passes through in
  // order with the commas put back.
  String decodeStr = strToker.nextToken();
  while (strToker.hasMoreTokens())
    decodeStr = new StringBuffer().append(decodeStr).append(",").append(strToker.nextToken()).toString();
	return new StringBuffer().append("@DECODE(").append(decodeStr).append(")").toString();
}
private static String convertCHOOSE(StringTokenizer strToker) throws SqlbaseException {
  // Same variadic joining as convertDECODE; at least one argument token is required.
  String chooseStr = strToker.nextToken();
  while (strToker.hasMoreTokens())
    chooseStr = new StringBuffer().append(chooseStr).append(",").append(strToker.nextToken()).toString();
	return new StringBuffer().append("@CHOOSE(").append(chooseStr).append(")").toString();
}
private static String convertSTRING(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@STRING(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertHEX(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@HEX(").append(strToker.nextToken()).append(")").toString();
}
private static String convertDATETOCHAR(StringTokenizer strToker) throws SqlbaseException {
	// Two tokens in the order given; a format argument holding a comma is split by the tokenizer
	// and only its first part is used.
	return new StringBuffer().append("@DATETOCHAR(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertINSERT(StringTokenizer strToker) throws SqlbaseException {
  // Four tokens are read in SQL order: source string, start position, length and replacement
  // string.
  String s1 = strToker.nextToken();
  String start = strToker.nextToken();
  String length = strToker.nextToken();
  String s2 = strToker.nextToken();
  // start and length must be plain integer literals with no blanks, because Integer.parseInt
  // throws NumberFormatException otherwise. For example, start 3 and length 2 give nextPos 4, so
  // @LEFT keeps 2 characters and @RIGHT keeps @LENGTH(s1)-4 characters.
  int nextPos = Integer.parseInt(start)-1+Integer.parseInt(length);
  // The result splices three parts with ||: the part of s1 before start, the whole of s2, and the
  // part of s1 after the replaced span. s1 is pasted three times, and s2 is a single token, so a
  // replacement holding a comma or parenthesis is cut at it.
  return new StringBuffer().append("@LEFT(").append(s1).append(",").append(Integer.parseInt(start)-1)
  .append(")||").append(s2).append("||@RIGHT(").append(s1).append(",@LENGTH(").append(s1).append(")-").append(nextPos)
  .append(")").toString();
}
private static String convertLCASE(StringTokenizer strToker) throws SqlbaseException {
	// LCASE maps to @LOWER, the same text convertLOWER produces.
	return new StringBuffer().append("@LOWER(").append(strToker.nextToken()).append(")").toString();
}
private static String convertLEFT(StringTokenizer strToker ) throws SqlbaseException {
	// String and count are passed through in the order given.
	return new StringBuffer().append("@LEFT(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertLENGTH(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@LENGTH(").append(strToker.nextToken()).append(")").toString();
}
private static String convertLOCATE(StringTokenizer strToker) throws SqlbaseException {
  String s1 = strToker.nextToken();
  String s2 = strToker.nextToken();
  // hasMoreTokens chooses between the three- and two-argument forms; any tokens beyond the third
  // are left unread.
  if (strToker.hasMoreTokens())
    return new StringBuffer().append("@FIND(").append(s1).append(",").append(s2)
	.append(",").append(strToker.nextToken()).append(")").toString();
  else
    return new StringBuffer().append("@FIND(").append(s1).append(",").append(s2)
	.append(",0)").toString();
}
private static String convertLOG(StringTokenizer strToker) throws SqlbaseException {
	// The escape LOG becomes @LN, while LOG10 below becomes @LOG, so the names do not carry over
	// one to one.
	return new StringBuffer().append("@LN(").append(strToker.nextToken()).append(")").toString();
}
private static String convertLOG10(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@LOG(").append(strToker.nextToken()).append(")").toString();
	
}
private static String convertLTRIM(StringTokenizer strToker) throws SqlbaseException {
	// LTRIM maps to @TRIM, the same output as TRIM and RTRIM.
	return new StringBuffer().append("@TRIM(").append(strToker.nextToken()).append(")").toString();
}
private static String convertMOD(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@MOD(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertPI(StringTokenizer strToker) throws SqlbaseException {
	// Returns a constant without reading tokens, so "PI()" and "PI" both give "@PI()".
	return "@PI()";
}
private static String convertPOWER(StringTokenizer strToker) throws SqlbaseException {
	// Builds x^y as e^(y·ln x): the second token becomes the multiplier and the first goes inside
	// @LN. POWER(2,3) yields @EXP(3*@LN(2)), which is 8. For a base of zero or below, ln has no
	// real value.
	String s1 = strToker.nextToken();
	String s2 = strToker.nextToken();
	return new StringBuffer().append("@EXP(").append(s2).append("*@LN(").append(s1).append("))").toString();
}
private static String convertRADIANS(StringTokenizer strToker) throws SqlbaseException {
	// Multiplies by pi and divides by 180, so an argument of 180 gives pi. The outer parentheses
	// keep the result one term.
	return new StringBuffer().append("(@PI()*").append(strToker.nextToken()).append("/180)").toString();
}
private static String convertRAND(StringTokenizer strToker) throws SqlbaseException {
	// Throws without reading tokens, whether or not a seed argument was given.
	throw new SqlbaseException("{fn RAND ([i])}: function not supported");
}
private static String convertREPEAT(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@REPEAT(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertREPLACE(StringTokenizer strToker) throws SqlbaseException {
	// Four tokens are passed through in order; fewer make nextToken throw NoSuchElementException.
	return new StringBuffer().append("@REPLACE(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertRIGHT(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@RIGHT(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertROUND(StringTokenizer strToker) throws SqlbaseException {
	// Both tokens are read, so the escape's second argument is required here.
	return new StringBuffer().append("@ROUND(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertRTRIM(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@TRIM(").append(strToker.nextToken()).append(")").toString();
}
/**
 * Public entry for one whole sequence including both braces, as nativeSql passes it. The first and
 * last characters are dropped without checking that they are braces.
 */
public static String convertSequence( String seq ) throws SqlbaseException {
	// The trim removes blanks just inside the braces, so "{ fn ABS(-20) }" becomes "fn ABS(-20)".
	seq = seq.substring(1,seq.length()-1).trim();
	// Inner sequences are converted first, because nativeSql replaces each braced part of the body
	// before dispatch. For example, "{fn ABS({fn PI()})}" has the body "fn ABS(@PI())" at this
	// point. A '{' in the body with no matching '}' makes findClosing throw SqlbaseException.
	while ( seq.indexOf("{") != -1 )
		seq = nativeSql(seq);
	// The trimmed body must hold at least three characters and start with "FN " in any case, with
	// exactly one blank. Any other sequence, such as {d '2024-01-31'} or {oj a LEFT OUTER JOIN b
	// ON ...}, keeps the text after its keyword.
	if ( seq.substring(0,3).equalsIgnoreCase("FN ") )
		return convertFunctSequence(seq.substring(3,seq.length()) );
	else
		return seq.substring(seq.indexOf(' ') + 1).trim();
}
private static String convertSIGN(StringTokenizer strToker) throws SqlbaseException {
	// n/@ABS(n) is 1 for positive and -1 for negative n. The @IF with 0 as its last branch covers
	// n = 0, where the division would have a zero divisor; n is pasted three times.
	String n = strToker.nextToken();
	return new StringBuffer().append("@IF(").append(n).append(",(").append(n).append("/@ABS(").append(n).append(")),0)").toString();
}
private static String convertSIN(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@SIN(").append(strToker.nextToken()).append(")").toString();
}
private static String convertSOUNDEX(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@SOUNDEX(").append(strToker.nextToken()).append(")").toString();
}
private static String convertSPACE(StringTokenizer strToker) throws SqlbaseException {
	// Uses @REPEAT of a single blank, so SPACE(3) yields @REPEAT(' ',3).
	return new StringBuffer().append("@REPEAT(' ',").append(strToker.nextToken()).append(")").toString();
}
private static String convertSQRT(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@SQRT(").append(strToker.nextToken()).append(")").toString();	
}
private static String convertSUBSTRING(StringTokenizer strToker) throws SqlbaseException {
	// String, start and length are all required and are written in the order given.
	return new StringBuffer().append("@SUBSTRING(").append(strToker.nextToken()).append(",")
		.append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertTAN(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@TAN(").append(strToker.nextToken()).append(")").toString();
}
private static String convertTRUNCATE(StringTokenizer strToker) throws SqlbaseException {
	// Throws without reading its tokens.
	throw new SqlbaseException("{fn TRUNCATE (n1,n2)}: function not supported");
}
private static String convertUCASE(StringTokenizer strToker) throws SqlbaseException {
	// UCASE maps to @UPPER, the same text convertUPPER produces.
	return new StringBuffer().append("@UPPER(").append(strToker.nextToken()).append(")").toString();
}

// Returns the index of the '}' matching the '{' found at beg.
protected static int findClosing(String s,int beg) throws SqlbaseException {
	int sLen = s.length();
	// deepCount rises at each '{' and falls at each '}', starting at 0; it reaches 1 on the first
	// step when beg holds a '{'.
	int deepCount = 0;
	boolean found = false;
	int index;
	// The for-increment runs once more after found is set, before the !found test ends the loop,
	// so index ends one past the closing brace.
	for ( index = beg ; !found && index < sLen; index++ )
	{
		char c;
		c = s.charAt(index);
		if ( c == '{' )	deepCount++;
		
		// Only a '}' that brings the depth back to 0 ends the scan, so inner pairs are skipped.
		// For "{a{b}c}" from 0, the depth goes 1, 2, 1, 0 at indexes 0, 2, 4 and 6, and 6 is
		// returned.
		if ( c == '}' )
		{
			deepCount--;
			if (deepCount == 0) found = true;
		}
	}
	// index-1 undoes the extra increment. Reaching the end of s with the depth above 0 throws
	// SqlbaseException.
	if ( found )
		return index-1;
	else
		throw new SqlbaseException("Unbalanced brackets.");
}
private static String convertBIT_LENGTH(StringTokenizer strToker) throws SqlbaseException {
	// The "*8" is appended after the closing parenthesis, so the result is a product of @LENGTH
	// and 8 rather than a single call.
	return new StringBuffer().append("@LENGTH(").append(strToker.nextToken()).append(")*8").toString();
}
private static String convertCHAR_LENGTH(StringTokenizer strToker) throws SqlbaseException {
	// Shared by the CHAR_LENGTH, CHARACTER_LENGTH and OCTET_LENGTH escapes, which therefore give
	// identical output.
	return new StringBuffer().append("@LENGTH(").append(strToker.nextToken()).append(")").toString();
}
private static String convertCONVERT(StringTokenizer strToker) throws SqlbaseException {
	// Throws without reading tokens, so no form of CONVERT is translated.
	throw new SqlbaseException("{fn CONVERT(value,datatype)}: function not supported");
}
private static String convertCURDATE(StringTokenizer strToker) throws SqlbaseException {
	// Builds a date from the year, month and day of @NOW, adding 1900 to @YEAR;
	// convertCURRENT_DATE returns the same text.
	return "@DATE(@YEAR(@NOW)+1900,@MONTH(@NOW),@DAY(@NOW))";
}
private static String convertCURRENT_DATE(StringTokenizer strToker) throws SqlbaseException {
	return "@DATE(@YEAR(@NOW)+1900,@MONTH(@NOW),@DAY(@NOW))";
}
private static String convertCURRENT_TIME(StringTokenizer strToker) throws SqlbaseException {
	// Rebuilds a time from the hour, minute and second of @NOW; convertCURTIME returns identical
	// text.
	return "@TIME(@HOUR(@NOW),@MINUTE(@NOW),@SECOND(@NOW))";
}
private static String convertCURRENT_TIMESTAMP(StringTokenizer strToker) throws SqlbaseException {
	// Throws on every call; the NOW escape, by contrast, maps to @NOW.
	throw new SqlbaseException("{fn CURRENT_TIMESTAMP()} : function not supported.");
}
private static String convertCURTIME(StringTokenizer strToker) throws SqlbaseException {
	return "@TIME(@HOUR(@NOW),@MINUTE(@NOW),@SECOND(@NOW))";
}
private static String convertDATABASE(StringTokenizer strToker) throws SqlbaseException {
	// Throws without reading tokens.
	throw new SqlbaseException("{fn DATABASE()}: function not supported");
}
private static String convertDAYNAME(StringTokenizer strToker) throws SqlbaseException {
	// @CHOOSE is 0-based, so this list puts Saturday at weekday 0. DAYOFWEEK maps the same
	// @WEEKDAY value to 1 for Sunday through 7 for Saturday.
	return new StringBuffer().append("@CHOOSE(@WEEKDAY(")
		.append(strToker.nextToken()).append("),'Sat','Sun','Mon','Tue','Wed','Thu','Fri')").toString();
}
private static String convertDAYOFMONTH(StringTokenizer strToker) throws SqlbaseException {
	// DAYOFMONTH maps directly to @DAY of its single token.
	return new StringBuffer().append("@DAY(").append(strToker.nextToken()).append(")").toString();
}
private static String convertDAYOFWEEK(StringTokenizer strToker) throws SqlbaseException {
	// The list is indexed by @WEEKDAY from 0. Value 0 picks the first item, 7, and values 1 to 6
	// pick items equal to themselves.
	return new StringBuffer().append("@CHOOSE(@WEEKDAY(").append(strToker.nextToken()).append("),7,1,2,3,4,5,6)").toString();
}
private static String convertDAYOFYEAR(StringTokenizer strToker) throws SqlbaseException {
	// val is pasted eleven times into the result, so the whole argument text repeats throughout
	// the expression.
	String val = strToker.nextToken();
	// Day of year is @DAY, plus the days in the earlier months of a common year (the @CHOOSE list,
	// indexed by month-1), plus 1 for a leap-year date after February. The factor
	// @IF(@MONTH-1,@IF(@MONTH-2,1,0),0) is 1 only from March on. The nested @IF on the fractions
	// of year/400, year/100 and year/4 gives 1 only for a leap year: one divisible by 400, or by 4
	// and not by 100. Worked: 1 March in a year divisible by 4 but not 100 gives 1+59+1*1 = 61.
	return new StringBuffer().append("@DAY(").append(val).append(") + ")
			.append("@CHOOSE(@MONTH(").append(val).append(")-1,0,31,59,90,120,151,181,212,243,273,304,334) + ")
			.append("(@IF(@MONTH(").append(val).append(")-1,@IF(@MONTH(").append(val).append(")-2,1,0),0) * ")
			.append("@IF(@IF(@YEARNO(").append(val).append(")/400-@INT((@YEARNO(").append(val).append(")/400)),")
			.append("@IF(@YEARNO(").append(val).append(")/100-@INT((@YEARNO(").append(val).append(")/100)),@IF(@YEARNO(").append(val).append(")/4")
			.append("-@INT((@YEARNO(").append(val).append(")/4)),1,0),1),0),0,1))").toString();
}
private static String convertEXTRACT(StringTokenizer strToker) throws SqlbaseException {
	// The field name is upper-cased, so it matches in any case.
	String key = strToker.nextToken().toUpperCase();
	// This middle token is consumed and dropped, so only the first and third tokens shape the
	// result.
	strToker.nextToken();
	String val = strToker.nextToken();
	String sFun = null;

	// YEAR and MONTH use @YEARBEG and @MONTHBEG. DAY rebuilds the date from @YEARNO, @MONTH and
	// @DAY. HOUR, MINUTE and SECOND add to that date a @TIME built from the kept parts, with zeros
	// for the rest. Any other field throws SqlbaseException naming it.
	if ( key.equals("YEAR") )
		sFun = new StringBuffer().append("@YEARBEG(").append(val).append(")").toString();
	else
	if ( key.equals("MONTH") )
		sFun = new StringBuffer().append("@MONTHBEG(").append(val).append(")").toString();
	else
	if ( key.equals("DAY") )
		sFun = new StringBuffer().append("@DATE(@YEARNO(").append(val).append("),@MONTH(")
										  .append(val).append("),@DAY(").append(val).append("))").toString();
	else
	if ( key.equals("HOUR") )
		sFun = new StringBuffer().append("@DATE(@YEARNO(").append(val).append("),@MONTH(")
									.append(val).append("),@DAY(").append(val)
									.append("))+@TIME(@HOUR(").append(val).append("),0,0)").toString();
	else
	if ( key.equals("MINUTE") )
		sFun = new StringBuffer().append("@DATE(@YEARNO(").append(val).append("),@MONTH(")
									.append(val).append("),@DAY(")
									.append(val).append("))+@TIME(@HOUR(").append(val)
									.append("),@MINUTE(").append(val).append("),0)").toString();
	else
	if ( key.equals("SECOND") )
		sFun = new StringBuffer().append("@DATE(@YEARNO(").append(val).append("),@MONTH(")
									.append(val).append("),@DAY(")
									.append(val).append("))+@TIME(@HOUR(").append(val)
									.append("),@MINUTE(").append(val)
									.append("),@SECOND(")
									.append(val).append("))").toString();
	else
		throw new SqlbaseException( new StringBuffer().append(key)
			.append(" field si not supported in function {fn EXTRACT(field FROM date)}.").toString() );
	return sFun;
}
private static String convertHOUR(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@HOUR(").append(strToker.nextToken()).append(")").toString();
}
private static String convertIFNULL(StringTokenizer strToker) throws SqlbaseException {
	// IFNULL maps to @NULLVALUE with both tokens, the same text convertNULLVALUE produces.
	return new StringBuffer().append("@NULLVALUE(").append(strToker.nextToken()).append(",").append(strToker.nextToken()).append(")").toString();
}
private static String convertMINUTE(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@MINUTE(").append(strToker.nextToken()).append(")").toString();
}
private static String convertMONTH(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@MONTH(").append(strToker.nextToken()).append(")").toString();
}
private static String convertMONTHNAME(StringTokenizer strToker) throws SqlbaseException {
	// The @CHOOSE index is @MONTH(x)-1, so month 1 selects 'Jan' and month 12 selects 'Dec'.
	return new StringBuffer().append("@CHOOSE(@MONTH(").append(strToker.nextToken()).append(")-1,'Jan','Feb','Mar','Apr','May','Jun','Jul','Aug','Sep','Oct','Nov','Dec')").toString();
}
private static String convertNOW(StringTokenizer strToker) throws SqlbaseException {
	// Returns the bare @NOW, with no parentheses, and reads no tokens.
	return "@NOW";
}
private static String convertPOSITION(StringTokenizer strToker) throws SqlbaseException {
	String toFind = strToker.nextToken().toUpperCase();
	// The second token is read and discarded; only the first and third are used.
	strToker.nextToken();
	String inStr = strToker.nextToken();
	// The third token is written first and the first token second in the @SCAN call.
	return new StringBuffer().append("@SCAN(").append(inStr).append(",").append(toFind).append(")").toString();
}
private static String convertQUARTER(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@QUARTER(").append(strToker.nextToken()).append(")").toString();
}
private static String convertSECOND(StringTokenizer strToker) throws SqlbaseException {
	return new StringBuffer().append("@SECOND(").append(strToker.nextToken()).append(")").toString();
}
/**
 * Reads the interval name, upper-cased, then the count and the timestamp expression, and emits an
 * infix sum rather than a function call.
 */
private static String convertTIMESTAMPADD(StringTokenizer strToker) throws SqlbaseException {
	String interval = strToker.nextToken().toUpperCase();
	String intExp = strToker.nextToken();
	String timeExp = strToker.nextToken();
	String sFun = null;
	
	// Only the seven SQL_TSI_ names tested here map to a unit keyword; any other, such as
	// SQL_TSI_WEEK or SQL_TSI_QUARTER, leaves sFun null.
	if ( interval.equals("SQL_TSI_FRAC_SECOND") )
		sFun = "MICROSECOND";
	else
	if ( interval.equals("SQL_TSI_SECOND") )
		sFun = "SECOND";
	else 
	if ( interval.equals("SQL_TSI_MINUTE") )
		sFun = "MINUTE";
	else
	if ( interval.equals("SQL_TSI_HOUR") )
		sFun = "HOUR";
	else
	if ( interval.equals("SQL_TSI_DAY") )
		sFun = "DAY";
	else
	if ( interval.equals("SQL_TSI_MONTH") )
		sFun = "MONTH";
	else
	if ( interval.equals("SQL_TSI_YEAR") )
		sFun = "YEAR";
	
	// With sFun set, the output is "timestamp + count UNIT", so TIMESTAMPADD(SQL_TSI_DAY,3,d)
	// yields "d + 3 DAY". With sFun null, SqlbaseException names the interval.
	if ( sFun != null )
		return new StringBuffer().append(timeExp).append(" + ").append(intExp).append(" ").append(sFun).toString();
	else
		throw new SqlbaseException( new StringBuffer().append(interval).append(
			" interval not supported in {fn TIMESTAMPADD(interval,i,d)} function.").toString() );
}
/**
 * Uses the same interval table as convertTIMESTAMPADD and reads the second and third tokens into
 * intExp and timeExp in the same way.
 */
private static String convertTIMESTAMPDIFF(StringTokenizer strToker) throws SqlbaseException {
	String interval = strToker.nextToken().toUpperCase();
	String intExp = strToker.nextToken();
	String timeExp = strToker.nextToken();
	String sFun = null;
	
	if ( interval.equals("SQL_TSI_FRAC_SECOND") )
		sFun = "MICROSECOND";
	else
	if ( interval.equals("SQL_TSI_SECOND") )
		sFun = "SECOND";
	else 
	if ( interval.equals("SQL_TSI_MINUTE") )
		sFun = "MINUTE";
	else
	if ( interval.equals("SQL_TSI_HOUR") )
		sFun = "HOUR";
	else
	if ( interval.equals("SQL_TSI_DAY") )
		sFun = "DAY";
	else
	if ( interval.equals("SQL_TSI_MONTH") )
		sFun = "MONTH";
	else
	if ( interval.equals("SQL_TSI_YEAR") )
		sFun = "YEAR";
	
	// The output subtracts the second token from the third: TIMESTAMPDIFF(SQL_TSI_DAY,a,b) yields
	// "b - a DAY". An unknown interval throws, naming it.
	if ( sFun != null )
		return new StringBuffer().append(timeExp).append(" - ").append(intExp).append(" ").append(sFun).toString();
	else
		throw new SqlbaseException( new StringBuffer().append(interval).append(
			" interval not supported in {fn TIMESTANPADD(interval,d1,d2)} function.").toString() );
}
private static String convertUSER(StringTokenizer strToker) throws SqlbaseException {
	// Returns the bare keyword USER, with no @ prefix, and reads no tokens.
	return "USER";
}
private static String convertWEEK(StringTokenizer strToker) throws SqlbaseException {

	// The token is wrapped in @WEEKBEG, and every later use of val repeats that whole wrapped
	// text.
	String val = new StringBuffer().append("@WEEKBEG(").append(strToker.nextToken()).append(")").toString();
														
	// Week number is an offset for the first day of the year plus @INT(day of year of val / 7).
	// The @CHOOSE on @WEEKDAY(@YEARBEG(val)) adds 1 for weekday values 1 to 4 and 0 for 0, 5 and
	// 6. The day-of-year part is the formula of convertDAYOFYEAR. Worked: day 15 in a year
	// starting at weekday value 2 gives 1 + @INT(15/7) = 1 + 2 = 3.
	return new StringBuffer().append("@CHOOSE(@WEEKDAY(@YEARBEG(").append(val)
														.append(")),0,1,1,1,1,0,0)+")
														.append("@INT((@DAY(").append(val).append(") + ")
			.append("@CHOOSE(@MONTH(").append(val).append(")-1,0,31,59,90,120,151,181,212,243,273,304,334) + ")
			.append("(@IF(@MONTH(").append(val).append(")-1,@IF(@MONTH(").append(val).append(")-2,1,0),0) * ")
			.append("@IF(@IF(@YEARNO(").append(val).append(")/400-@INT((@YEARNO(").append(val).append(")/400)),")
			.append("@IF(@YEARNO(").append(val).append(")/100-@INT((@YEARNO(").append(val).append(")/100)),@IF(@YEARNO(").append(val).append(")/4")
			.append("-@INT((@YEARNO(").append(val).append(")/4)),1,0),1),0),0,1)))/7)").toString();
}
private static String convertYEAR(StringTokenizer strToker) throws SqlbaseException {
	// Passes the token to @YEAR unchanged, with no 1900 added as in convertCURDATE.
	return new StringBuffer().append("@YEAR(").append(strToker.nextToken()).append(")").toString();
}
private static String convertYEARNO(StringTokenizer strToker) throws SqlbaseException {
	// @YEARNO is also the year source inside the DAYOFYEAR, WEEK and EXTRACT translations.
	return new StringBuffer().append("@YEARNO(").append(strToker.nextToken()).append(")").toString();
}

}
