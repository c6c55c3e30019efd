/*
 * Renders an HTML form element together with a script block of client-side JavaScript validators.
 * The static initializer builds each validator's source text once per class load. doStartTag
 * creates three buffers, opens the script, and renders the opening form tag with onSubmit pointed
 * at a generated check function. Between doStartTag and doEndTag, the use* methods append each
 * requested validator and its dependencies at most once. setJavascriptFunction collects statements
 * for the check function's body. doEndTag closes that function, prints the script and then the
 * form HTML, and release clears all per-use state.
 */
package cydarex.taglib;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**
 * Implements Form, so an enclosing FormTag is what doStartTag's ancestor lookup on
 * "cydarex.taglib.Form" finds when it refuses nesting.
 */
public class FormTag extends GenericBodyTag implements Form {
	//***************************************************************
	// Static javascript code for form validations methods
	//***************************************************************
	// Default on error methods
	private static String onError;
	// HasValue method
	private static String hasValue;
	// NumberRange method
	private static String numberRange;
	// CheckNumber method
	private static String checkNumber;
	// CheckRange method
	private static String checkRange;
	// CheckDate method
	private static String checkDate;
	// CheckDay method
	private static String checkDay;
	// CheckInteger method
	private static String checkInteger;
	// CheckTime method
	private static String checkTime;
	// CheckEuroDate method
	private static String checkEuroDate;
	// CheckPhone method
	private static String checkPhone;
	// CheckZip method
	private static String checkZip;
	// CheckCreditCard method
	private static String checkCreditCard;
	// CheckSSC method
	private static String checkSSC;

	// new line setup
	private final static String sep = System.getProperty("line.separator");

	// static init of javascript validation methods
	static {
		// Every generated line ends with sep, so the emitted script has one statement per line in
		// the platform's line separator. The default error handler shows error_msg in an alert and
		// returns false, so a caller that returns its result cancels the submit.
		StringBuffer sbOnError = new StringBuffer();
		sbOnError.append("function _allr_onError(form_obj, input_obj, obj_value, error_msg) {").append(sep);
		sbOnError.append("    alert(error_msg);").append(sep);
	        sbOnError.append("    return false;").append(sep);
		sbOnError.append("}").append(sep);
		onError = sbOnError.toString();

		// Checks a field by its upper-cased type. TEXT and PASSWORD need a non-empty value, and
		// SELECT needs any option selected. RADIO and CHECKBOX pass when the single element is
		// checked, or when any member of a same-named group (an array with a length) is checked.
		StringBuffer sbHasValue = new StringBuffer();
		sbHasValue.append("function _allr_hasValue(obj, obj_type) {").append(sep);
		sbHasValue.append("    if (obj_type.toUpperCase() == \"TEXT\" || obj_type.toUpperCase() == \"PASSWORD\") {").append(sep);
		sbHasValue.append("        if (obj.value.length == 0)").append(sep);
		sbHasValue.append("            return false;").append(sep);
		sbHasValue.append("        else").append(sep);
		sbHasValue.append("            return true;").append(sep);
		sbHasValue.append("    } else if (obj_type.toUpperCase() == \"SELECT\") {").append(sep);
		sbHasValue.append("        for (i=0; i < obj.length; i++) {").append(sep);
		sbHasValue.append("            if (obj.options[i].selected)").append(sep);
		sbHasValue.append("                return true;").append(sep);
		sbHasValue.append("        }").append(sep);
		sbHasValue.append("        return false;").append(sep);
		sbHasValue.append("    } else if (obj_type.toUpperCase() == \"RADIO\" ||").append(sep);
		sbHasValue.append("               obj_type.toUpperCase() == \"CHECKBOX\") {").append(sep);
		sbHasValue.append("        if (obj.checked) {").append(sep);
		sbHasValue.append("            return true;").append(sep);
		sbHasValue.append("        } else {").append(sep);
		sbHasValue.append("            for (i=0; i < obj.length; i++) {").append(sep);
		sbHasValue.append("                if (obj[i].checked)").append(sep);
		sbHasValue.append("                    return true;").append(sep);
		sbHasValue.append("            }").append(sep);
		sbHasValue.append("            return false;").append(sep);
		sbHasValue.append("        }").append(sep);
		sbHasValue.append("    }").append(sep);
		sbHasValue.append("}").append(sep);
		hasValue = sbHasValue.toString();

		StringBuffer sbNumberRange = new StringBuffer();
		// Bounds are inclusive, and a null bound leaves that side open: (5, 1, null) gives true,
		// while (0, 1, 12) gives false.
		sbNumberRange.append("function _allr_numberrange(obj_val, min_value, max_value) {").append(sep);
		sbNumberRange.append("    if (min_value != null) {").append(sep);
		sbNumberRange.append("        if (obj_val < min_value)").append(sep);
		sbNumberRange.append("            return false;").append(sep);
		sbNumberRange.append("    }").append(sep);
		sbNumberRange.append("    if (max_value != null) {").append(sep);
		sbNumberRange.append("        if (obj_val > max_value)").append(sep);
		sbNumberRange.append("            return false;").append(sep);
		sbNumberRange.append("    }").append(sep);
		sbNumberRange.append("    return true;").append(sep);
		sbNumberRange.append("}").append(sep);
		numberRange = sbNumberRange.toString();

		StringBuffer sbCheckNumber = new StringBuffer();
		// An empty value counts as valid, so optional fields pass; every validator below except
		// hasValue starts with the same rule.
		sbCheckNumber.append("function _allr_checknumber(obj_val) {").append(sep);
		sbCheckNumber.append("    if (obj_val.length == 0)").append(sep);
		sbCheckNumber.append("        return true;").append(sep);
		// In start_format, index 0 is a space and index 1 is '.', followed by the signs and
		// digits. In number_format, index 0 is a space, index 1 is '.', then the digits, and the
		// trailing space is never reached because indexOf returns the first match.
		sbCheckNumber.append("    var start_format = \" .+-0123456789\";").append(sep);
		sbCheckNumber.append("    var number_format = \" .0123456789 \";").append(sep);
		sbCheckNumber.append("    var check_char;").append(sep);
		sbCheckNumber.append("    var decimal = false;").append(sep);
		sbCheckNumber.append("    var trailing_blank = false;").append(sep);
		sbCheckNumber.append("    var digits = false;").append(sep);

		// A leading '.' sets decimal. A result below 1 covers both a character that isn't listed
		// (-1) and a leading space (0), so both are rejected.
		sbCheckNumber.append("    check_char = start_format.indexOf(obj_val.charAt(0));").append(sep);
		sbCheckNumber.append("    if (check_char == 1)").append(sep);
		sbCheckNumber.append("        decimal = true;").append(sep);
		sbCheckNumber.append("    else if (check_char < 1)").append(sep);
		sbCheckNumber.append("        return false;").append(sep);
		
		// A second '.' is rejected. A space seen after a digit or a point sets trailing_blank,
		// after which any further digit is rejected. Examples: "12 " gives true, "1 2" gives
		// false, "1.2.3" gives false.
		sbCheckNumber.append("    for (var i = 1; i < obj_val.length; i++) {").append(sep);
		sbCheckNumber.append("        check_char = number_format.indexOf(obj_val.charAt(i));").append(sep);
		sbCheckNumber.append("        if (check_char < 0)").append(sep);
		sbCheckNumber.append("            return false;").append(sep);
		sbCheckNumber.append("        else if (check_char == 1) {").append(sep);
		sbCheckNumber.append("            if (decimal)").append(sep);
		sbCheckNumber.append("                return false;").append(sep);
		sbCheckNumber.append("            else").append(sep);
		sbCheckNumber.append("                decimal = true;").append(sep);
		sbCheckNumber.append("        } else if (check_char == 0) {").append(sep);
		sbCheckNumber.append("            if (decimal || digits)").append(sep);
		sbCheckNumber.append("                trailing_blank = true;").append(sep);
		sbCheckNumber.append("        } else if (trailing_blank)").append(sep);
		sbCheckNumber.append("            return false;").append(sep);
		sbCheckNumber.append("        else").append(sep);
		sbCheckNumber.append("            digits = true;").append(sep);
		sbCheckNumber.append("    }").append(sep);
		sbCheckNumber.append("    return true;").append(sep);
		sbCheckNumber.append("}").append(sep);
		checkNumber = sbCheckNumber.toString();

		StringBuffer sbCheckRange = new StringBuffer();
		// Checks the syntax with checknumber first, then uses eval to turn the string into a
		// number for the inclusive bounds test. For example, "15" with bounds 1 and 12 fails, and
		// "" passes.
		sbCheckRange.append("function _allr_checkrange(obj_val, min_val, max_val) {").append(sep);
		sbCheckRange.append("    if (obj_val.length == 0)").append(sep);
		sbCheckRange.append("        return true;").append(sep);
		sbCheckRange.append("    if (!_allr_checknumber(obj_val)) {").append(sep);
		sbCheckRange.append("        return false;").append(sep);
		sbCheckRange.append("    } else {").append(sep);
		sbCheckRange.append("        return (_allr_numberrange((eval(obj_val)), min_val, max_val));").append(sep);
		sbCheckRange.append("    }").append(sep);
		sbCheckRange.append("    return true;").append(sep);
		sbCheckRange.append("}").append(sep);
		checkRange = sbCheckRange.toString();

		StringBuffer sbCheckDate = new StringBuffer();
		// Reads month/day/year split on the first two '/'. For "2/29/2001", the month is "2", the
		// day is "29" and the year is "2001". The month passes 1–12 and the year passes 0–9999,
		// but checkday allows only 28 days because 2001 % 4 is 1, so the date fails.
		sbCheckDate.append("function _allr_checkdate(obj_val) {").append(sep);
		sbCheckDate.append("    if (obj_val.length == 0)").append(sep);
		sbCheckDate.append("        return true;").append(sep);
		sbCheckDate.append("    isplit = obj_val.indexOf('/');").append(sep);
		sbCheckDate.append("    if (isplit == -1 || isplit == obj_val.length)").append(sep);
		sbCheckDate.append("        return false;").append(sep);
		sbCheckDate.append("    sMonth = obj_val.substring(0, isplit);").append(sep);
		sbCheckDate.append("    isplit = obj_val.indexOf('/', isplit + 1);").append(sep);
		// The (isplit + 1) test rejects a value ending in the second slash, such as "2/3/", whose
		// year would be empty.
		sbCheckDate.append("    if (isplit == -1 || (isplit + 1 ) == obj_val.length)").append(sep);
		sbCheckDate.append("        return false;").append(sep);
		// sMonth.length + 1 equals the index just after the first slash, so sDay runs from there
		// to the second slash.
		sbCheckDate.append("    sDay = obj_val.substring((sMonth.length + 1), isplit);").append(sep);
		sbCheckDate.append("    sYear = obj_val.substring(isplit + 1);").append(sep);
		sbCheckDate.append("    if (!_allr_checkinteger(sMonth)) //check month").append(sep);
		sbCheckDate.append("        return false;").append(sep);
		sbCheckDate.append("    else if (!_allr_checkrange(sMonth, 1, 12)) //check month").append(sep);
		sbCheckDate.append("        return false;").append(sep);
		sbCheckDate.append("    else if (!_allr_checkinteger(sYear)) //check year").append(sep);
		sbCheckDate.append("        return false;").append(sep);
		sbCheckDate.append("    else if (!_allr_checkrange(sYear, 0, 9999)) //check year").append(sep);
		sbCheckDate.append("        return false;").append(sep);
		sbCheckDate.append("    else if (!_allr_checkinteger(sDay)) //check day").append(sep);
		sbCheckDate.append("        return false;").append(sep);
		sbCheckDate.append("    else if (!_allr_checkday(sYear, sMonth, sDay)) // check day").append(sep);
		sbCheckDate.append("        return false;").append(sep);
		sbCheckDate.append("    else").append(sep);
		sbCheckDate.append("        return true;").append(sep);
		sbCheckDate.append("}").append(sep);
		checkDate = sbCheckDate.toString();

		StringBuffer sbCheckDay = new StringBuffer();
		// Loose == and % convert the string arguments to numbers, so "04" matches 4. The leap rule
		// gives 28 days when the year isn't divisible by 4, and also for centuries not divisible
		// by 400. For example, 1900 gets 28 and 2000 gets 29. The day is then range-checked from 1
		// to maxDay.
		sbCheckDay.append("function _allr_checkday(checkYear, checkMonth, checkDay) {").append(sep);
		sbCheckDay.append("    maxDay = 31;").append(sep);
		sbCheckDay.append("    if (checkMonth == 4 || checkMonth == 6 ||").append(sep);
		sbCheckDay.append("        checkMonth == 9 || checkMonth == 11)").append(sep);
		sbCheckDay.append("        maxDay = 30;").append(sep);
		sbCheckDay.append("    else if (checkMonth == 2) {").append(sep);
		sbCheckDay.append("        if (checkYear % 4 > 0)").append(sep);
		sbCheckDay.append("            maxDay = 28;").append(sep);
		sbCheckDay.append("        else if (checkYear % 100 == 0 && checkYear % 400 > 0)").append(sep);
		sbCheckDay.append("            maxDay = 28;").append(sep);
		sbCheckDay.append("        else").append(sep);
		sbCheckDay.append("            maxDay = 29;").append(sep);
		sbCheckDay.append("    }").append(sep);
		sbCheckDay.append("    return _allr_checkrange(checkDay, 1, maxDay); //check day").append(sep);
		sbCheckDay.append("}").append(sep);
		checkDay = sbCheckDay.toString();

		StringBuffer sbCheckInteger = new StringBuffer();
		// An indexOf result below 1 covers both "no point" (-1) and a point in the first position
		// (0); both cases are handed to checknumber. A point anywhere later fails at once, for
		// example "12.5" gives index 2 and so false.
		sbCheckInteger.append("function _allr_checkinteger(obj_val) {").append(sep);
		sbCheckInteger.append("    if (obj_val.length == 0)").append(sep);
		sbCheckInteger.append("        return true;").append(sep);
		sbCheckInteger.append("    var decimal_format = \".\";").append(sep);
		sbCheckInteger.append("    var check_char;").append(sep);

		sbCheckInteger.append("    check_char = obj_val.indexOf(decimal_format);").append(sep);
		sbCheckInteger.append("    if (check_char < 1)").append(sep);
		sbCheckInteger.append("        return _allr_checknumber(obj_val);").append(sep);
		sbCheckInteger.append("    else").append(sep);
		sbCheckInteger.append("        return false;").append(sep);
		sbCheckInteger.append("}").append(sep);
		checkInteger = sbCheckInteger.toString();

		StringBuffer sbCheckTime = new StringBuffer();
		// Accepts H:MM or H:MM:SS, splitting the hour at the first ':'. Without a second ':', the
		// minutes run to the end, so "9:30" gives hour "9" and minutes "30". The hour must be
		// 0–23, and the minutes and seconds 0–59, so "23:59:60" fails on the seconds.
		sbCheckTime.append("function _allr_checktime(obj_val) {").append(sep);
		sbCheckTime.append("    if (obj_val.length == 0)").append(sep);
		sbCheckTime.append("        return true;").append(sep);
		sbCheckTime.append("    isplit = obj_val.indexOf(':');").append(sep);
		sbCheckTime.append("    if (isplit == -1 || isplit == obj_val.length)").append(sep);
		sbCheckTime.append("        return false;").append(sep);
		sbCheckTime.append("    sHour = obj_val.substring(0, isplit);").append(sep);
		sbCheckTime.append("    iminute = obj_val.indexOf(':', isplit + 1);").append(sep);
		sbCheckTime.append("    if (iminute == -1 || iminute == obj_val.length)").append(sep);
		sbCheckTime.append("        sMin = obj_val.substring((sHour.length + 1));").append(sep);
		sbCheckTime.append("    else").append(sep);
		sbCheckTime.append("        sMin = obj_val.substring((sHour.length + 1), iminute);").append(sep);
		sbCheckTime.append("    if (!_allr_checkinteger(sHour)) //check hour").append(sep);
		sbCheckTime.append("        return false;").append(sep);
		sbCheckTime.append("    else if (!_allr_checkrange(sHour, 0, 23)) //check hour").append(sep);
		sbCheckTime.append("        return false;").append(sep);
		sbCheckTime.append("    if (!_allr_checkinteger(sMin)) //check minutes").append(sep);
		sbCheckTime.append("        return false;").append(sep);
		sbCheckTime.append("    else if (!_allr_checkrange(sMin, 0, 59)) // check minutes").append(sep);
		sbCheckTime.append("        return false;").append(sep);
		// Seconds are read only when a second colon was found, taking everything after it.
		sbCheckTime.append("    if (iminute != -1) {").append(sep);
		sbCheckTime.append("        sSec = obj_val.substring(iminute + 1);").append(sep);
		sbCheckTime.append("        if (!_allr_checkinteger(sSec)) //check seconds").append(sep);
		sbCheckTime.append("            return false;").append(sep);
		sbCheckTime.append("        else if (!_allr_checkrange(sSec, 0, 59)) //check seconds").append(sep);
		sbCheckTime.append("            return false;").append(sep);
		sbCheckTime.append("    }").append(sep);
		sbCheckTime.append("    return true;").append(sep);
		sbCheckTime.append("}").append(sep);
		checkTime = sbCheckTime.toString();

		StringBuffer sbCheckEuroDate = new StringBuffer();
		// Same as checkdate but reads day/month/year, and the year has no upper bound because null
		// is passed as the maximum. For "31/4/2020", month 4 allows at most 30 days, so the date
		// fails.
		sbCheckEuroDate.append("function _allr_checkeurodate(obj_val) {").append(sep);
		sbCheckEuroDate.append("    if (obj_val.length == 0)").append(sep);
		sbCheckEuroDate.append("        return true;").append(sep);
		sbCheckEuroDate.append("    isplit = obj_val.indexOf('/');").append(sep);
		sbCheckEuroDate.append("    if (isplit == -1 || isplit == obj_val.length)").append(sep);
		sbCheckEuroDate.append("        return false;").append(sep);
		sbCheckEuroDate.append("    sDay = obj_val.substring(0, isplit);").append(sep);
		sbCheckEuroDate.append("    isplit = obj_val.indexOf('/', isplit + 1);").append(sep);
		sbCheckEuroDate.append("    if (isplit == -1 ||  (isplit + 1 )  == obj_val.length)").append(sep);
		sbCheckEuroDate.append("        return false;").append(sep);
		sbCheckEuroDate.append("    sMonth = obj_val.substring((sDay.length + 1), isplit);").append(sep);
		sbCheckEuroDate.append("    sYear = obj_val.substring(isplit + 1);").append(sep);
		sbCheckEuroDate.append("    if (!_allr_checkinteger(sMonth))").append(sep);
		sbCheckEuroDate.append("        return false;").append(sep);
		sbCheckEuroDate.append("    else if (!_allr_checkrange(sMonth, 1, 12))").append(sep);
		sbCheckEuroDate.append("        return false;").append(sep);
		sbCheckEuroDate.append("    else if (!_allr_checkinteger(sYear))").append(sep);
		sbCheckEuroDate.append("        return false;").append(sep);
		sbCheckEuroDate.append("    else if (!_allr_checkrange(sYear, 0, null))").append(sep);
		sbCheckEuroDate.append("        return false;").append(sep);
		sbCheckEuroDate.append("    else if (!_allr_checkinteger(sDay))").append(sep);
		sbCheckEuroDate.append("        return false;").append(sep);
		sbCheckEuroDate.append("    else if (!_allr_checkday(sYear, sMonth, sDay))").append(sep);
		sbCheckEuroDate.append("        return false;").append(sep);
		sbCheckEuroDate.append("    else").append(sep);
		sbCheckEuroDate.append("        return true;").append(sep);
		sbCheckEuroDate.append("}").append(sep);
		checkEuroDate = sbCheckEuroDate.toString();

		StringBuffer sbCheckPhone = new StringBuffer();
		// Needs exactly 12 characters shaped like "555 123-4567": two three-character groups, each
		// followed by '-' or a space, and then four digits. That example passes each step.
		sbCheckPhone.append("function _allr_checkphone(obj_val) {").append(sep);
 		sbCheckPhone.append("    if (obj_val.length == 0)").append(sep);
  		sbCheckPhone.append("        return true;").append(sep);
  		sbCheckPhone.append("    if (obj_val.length != 12)").append(sep);
		sbCheckPhone.append("        return false;").append(sep);
		sbCheckPhone.append("    if (!_allr_checknumber(obj_val.substring(0,3)))").append(sep);
		sbCheckPhone.append("        return false;").append(sep);
        	// Each group is evaluated and must fall in 100–1000. A group such as "099" or "012"
        	// evaluates below 100 and is rejected.
        	sbCheckPhone.append("    else if (!_allr_numberrange((eval(obj_val.substring(0,3))),100,1000))").append(sep);
		sbCheckPhone.append("        return false;").append(sep);
        	sbCheckPhone.append("    if (obj_val.charAt(3) != \"-\" && obj_val.charAt(3) != \" \")").append(sep);
		sbCheckPhone.append("        return false;").append(sep);
        	sbCheckPhone.append("    if (!_allr_checknumber(obj_val.substring(4,7)))").append(sep);
		sbCheckPhone.append("        return false;").append(sep);
        	sbCheckPhone.append("    else if (!_allr_numberrange((eval(obj_val.substring(4,7))), 100, 1000))").append(sep);
		sbCheckPhone.append("        return false;").append(sep);
        	sbCheckPhone.append("    if (obj_val.charAt(7) != \"-\" && obj_val.charAt(7) != \" \")").append(sep);
		sbCheckPhone.append("        return false;").append(sep);
        	// checkinteger accepts a leading '+' or '-', so signs at the start of the last group
        	// are rejected here first.
        	sbCheckPhone.append("    if (obj_val.charAt(8) == \"-\" || obj_val.charAt(8) == \"+\")").append(sep);
		sbCheckPhone.append("        return false;").append(sep);
        	sbCheckPhone.append("    else {").append(sep);
        	sbCheckPhone.append("        return (_allr_checkinteger(obj_val.substring(8,12)));").append(sep);
        	sbCheckPhone.append("    }").append(sep);
		sbCheckPhone.append("}").append(sep);
		checkPhone = sbCheckPhone.toString();

		StringBuffer sbCheckZip = new StringBuffer();
		// Accepts five characters, or ten in the shape "12345-6789" with '-' or a space as
		// separator. Both leading positions are checked for a sign because checkinteger would
		// accept one.
		sbCheckZip.append("function _allr_checkzip(obj_val) {").append(sep);
		sbCheckZip.append("    if (obj_val.length == 0)").append(sep);
		sbCheckZip.append("        return true;").append(sep);
		sbCheckZip.append("    if (obj_val.length != 5 && obj_val.length != 10)").append(sep);
        	sbCheckZip.append("        return false;").append(sep);
        	sbCheckZip.append("    if (obj_val.charAt(0) == \"-\" || obj_val.charAt(0) == \"+\")").append(sep);
        	sbCheckZip.append("        return false;").append(sep);
        	sbCheckZip.append("    if (!_allr_checkinteger(obj_val.substring(0,5)))").append(sep);
        	sbCheckZip.append("        return false;").append(sep);
        	sbCheckZip.append("    if (obj_val.length == 5)").append(sep);
        	sbCheckZip.append("        return true;").append(sep);
        	sbCheckZip.append("    if (obj_val.charAt(5) != \"-\" && obj_val.charAt(5) != \" \")").append(sep);
        	sbCheckZip.append("        return false;").append(sep);
        	sbCheckZip.append("    if (obj_val.charAt(6) == \"-\" || obj_val.charAt(6) == \"+\")").append(sep);
        	sbCheckZip.append("        return false;").append(sep);
        	sbCheckZip.append("    return (_allr_checkinteger(obj_val.substring(6,10)));").append(sep);
        	sbCheckZip.append("}").append(sep);
		checkZip = sbCheckZip.toString();

		StringBuffer sbCheckCreditCard = new StringBuffer();
		// Removes spaces and hyphens, then rejects an empty result or a leading '+'. A leading '-'
		// is already gone at this point. The remaining digits must pass the Luhn checksum.
		sbCheckCreditCard.append("function _allr_checkcreditcard(obj_val) {").append(sep);
		sbCheckCreditCard.append("    var white_space = \" -\";").append(sep);
		sbCheckCreditCard.append("    var creditcard_string=\"\";").append(sep);
		sbCheckCreditCard.append("    var check_char;").append(sep);
		sbCheckCreditCard.append("    if (obj_val.length == 0)").append(sep);
		sbCheckCreditCard.append("        return true;").append(sep);
		sbCheckCreditCard.append("    for (var i = 0; i < obj_val.length; i++) {").append(sep);
		sbCheckCreditCard.append("        check_char = white_space.indexOf(obj_val.charAt(i))").append(sep);
		sbCheckCreditCard.append("        if (check_char < 0)").append(sep);
		sbCheckCreditCard.append("            creditcard_string += obj_val.substring(i, (i + 1));").append(sep);
		sbCheckCreditCard.append("    }").append(sep);
		sbCheckCreditCard.append("    if (creditcard_string.length == 0)").append(sep);
		sbCheckCreditCard.append("        return false;").append(sep);
		sbCheckCreditCard.append("    if (creditcard_string.charAt(0) == \"+\")").append(sep);
		sbCheckCreditCard.append("        return false;").append(sep);
		sbCheckCreditCard.append("    if (!_allr_checkinteger(creditcard_string))").append(sep);
		sbCheckCreditCard.append("        return false;").append(sep);
		// doubledigit starts true for an even length, so the rightmost digit is never doubled and
		// every second digit going left is. For "18", the 1 doubles to 2, plus 8 gives 10, which
		// is valid.
		sbCheckCreditCard.append("    var doubledigit = creditcard_string.length % 2 == 1 ? false : true;").append(sep);
		sbCheckCreditCard.append("    var checkdigit = 0;").append(sep);
		sbCheckCreditCard.append("    var tempdigit;").append(sep);
		sbCheckCreditCard.append("    for (var i = 0; i < creditcard_string.length; i++) {").append(sep);
		// eval of a single digit character yields its numeric value.
		sbCheckCreditCard.append("        tempdigit = eval(creditcard_string.charAt(i));").append(sep);
		sbCheckCreditCard.append("        if (doubledigit) {").append(sep);
		sbCheckCreditCard.append("            tempdigit *= 2;").append(sep);
		// Adding the ones digit plus 1 when the product is 10 or more gives the digit sum of the
		// products 10–18. For example, 7 doubles to 14, which adds 4 + 1 = 5.
		sbCheckCreditCard.append("            checkdigit += (tempdigit % 10);").append(sep);
		sbCheckCreditCard.append("            if ((tempdigit / 10) >= 1.0) {").append(sep);
		sbCheckCreditCard.append("                checkdigit++;").append(sep);
		sbCheckCreditCard.append("            }").append(sep);
		sbCheckCreditCard.append("            doubledigit = false;").append(sep);
		sbCheckCreditCard.append("        } else {").append(sep);
		sbCheckCreditCard.append("            checkdigit += tempdigit;").append(sep);
		sbCheckCreditCard.append("            doubledigit = true;").append(sep);
		sbCheckCreditCard.append("        }").append(sep);
		sbCheckCreditCard.append("    }").append(sep);
		sbCheckCreditCard.append("    return (checkdigit % 10) == 0 ? true : false;").append(sep);
		sbCheckCreditCard.append("}").append(sep);
		checkCreditCard = sbCheckCreditCard.toString();

		StringBuffer sbCheckSSC = new StringBuffer();
		// Needs 11 characters with '-' or a space at positions 3 and 6, as in "123-45-6789". After
		// spaces, '-', '+' and '.' are removed, exactly 9 characters must remain. That only
		// happens when none of the other nine is one of those characters, so the integer check
		// then sees nine digits.
		sbCheckSSC.append("function _allr_checkssc(obj_val) {").append(sep);
		sbCheckSSC.append("    var white_space = \" -+.\";").append(sep);
		sbCheckSSC.append("    var ssc_string=\"\";").append(sep);
		sbCheckSSC.append("    var check_char;").append(sep);
		sbCheckSSC.append("    if (obj_val.length == 0)").append(sep);
		sbCheckSSC.append("        return true;").append(sep);
		sbCheckSSC.append("    if (obj_val.length != 11)").append(sep);
		sbCheckSSC.append("        return false;").append(sep);
		sbCheckSSC.append("    if (obj_val.charAt(3) != \"-\" && obj_val.charAt(3) != \" \")").append(sep);
		sbCheckSSC.append("        return false;").append(sep);
		sbCheckSSC.append("    if (obj_val.charAt(6) != \"-\" && obj_val.charAt(6) != \" \")").append(sep);
		sbCheckSSC.append("        return false;").append(sep);
		sbCheckSSC.append("    for (var i = 0; i < obj_val.length; i++) {").append(sep);
		sbCheckSSC.append("        check_char = white_space.indexOf(obj_val.charAt(i))").append(sep);
		sbCheckSSC.append("        if (check_char < 0)").append(sep);
		sbCheckSSC.append("            ssc_string += obj_val.substring(i, (i + 1));").append(sep);
		sbCheckSSC.append("    }").append(sep);
		sbCheckSSC.append("    if (ssc_string.length != 9)").append(sep);
		sbCheckSSC.append("        return false;").append(sep);
		sbCheckSSC.append("    if (!_allr_checkinteger(ssc_string))").append(sep);
		sbCheckSSC.append("        return false;").append(sep);
		sbCheckSSC.append("    return true;").append(sep);
		sbCheckSSC.append("}").append(sep);
		checkSSC = sbCheckSSC.toString();

	} // eof init static javascript functions

	/**
	 * Maps HTML attribute names to the values rendered into the opening form tag. A Hashtable has
	 * no defined enumeration order, and it throws NullPointerException if a setter passes a null
	 * value.
	 */
	private Hashtable attr_list = new Hashtable();

	/**
	 * One flag per validator, set once its source has been appended to validate_out for the
	 * current use of the tag. release clears the flags so the next use emits the sources again
	 * into fresh buffers.
	 */
	private boolean onErrorExists = false;
	private boolean hasValueExists = false;
	private boolean numberRangeExists = false;
	private boolean checkNumberExists = false;
	private boolean checkRangeExists = false;
	private boolean checkDateExists = false;
	private boolean checkDayExists = false;
	private boolean checkIntegerExists = false;
	private boolean checkTimeExists = false;
	private boolean checkEuroDateExists = false;
	private boolean checkPhoneExists = false;
	private boolean checkZipExists = false;
	private boolean checkCreditCardExists = false;
	private boolean checkSSCExists = false;

	/**
	 * validate_out holds the script block: the opening tag, the validators appended by the use*
	 * methods, and finally the generated check function. js_out holds statements for that
	 * function's body, and out holds the form HTML.
	 */
	private StringBuffer validate_out;
	private StringBuffer js_out;
	private StringBuffer out;

	/**
	 * Radio group names stored lower-cased, so names differing only in case count as one.
	 */
	private Vector radiolist = new Vector();

	/**
	 * Finishes the form and writes all output; it expects the buffers that doStartTag created.
	 */
	public int doEndTag() throws JspTagException {
		try {			
			// body content (body of the tag)
			if (getBodyContent() != null) out.append(getBodyContent().getString());
			// The buffered body goes inside the form, before the closing tag.
			out.append("</form>");
			// validation method for tag body of the form
			validate_out.append(new StringBuffer("function _allr_check").append(attr_list.get("NAME").toString()).append("(_allr_this) {").toString());
			validate_out.append(sep);
			// The collected statements follow the validators already in validate_out, so the check
			// function comes after the helpers it calls.
			validate_out.append(js_out.toString());

			// on submit check
			String onsubmit_text = null;			
			// doStartTag restored the user's own onSubmit (or removed it), so this is never the
			// generated call. The value is added verbatim as a statement: "return confirmSend()"
			// becomes "return confirmSend();" ahead of "return true;" and so decides the result.
			Object tmp_onSubmit = attr_list.get("onSubmit");
			if (tmp_onSubmit != null) onsubmit_text = tmp_onSubmit.toString();
			// An empty onSubmit string adds nothing.
			if (tmp_onSubmit != null && onsubmit_text.length() != 0) {
				validate_out.append("    ");
				validate_out.append(onsubmit_text);
				validate_out.append(";");
				validate_out.append(sep);
			}
			// Reached when nothing earlier in the function returned, so the submit proceeds.
			validate_out.append("    return true;");
			validate_out.append(sep);
			validate_out.append("}");
			validate_out.append(sep);
			// Closes the HTML comment opened with "<!--" in doStartTag.
			validate_out.append("//-->");
			validate_out.append(sep);
			// The script is printed before the form HTML, so the check function is defined before
			// the form's onSubmit can call it.
			validate_out.append("</script>");
			validate_out.append(sep);

			// print out javascript code section
			super.pageContext.getOut().print(validate_out.toString());
			// print out html code section
			super.pageContext.getOut().print(out.toString());

		} catch (Exception ex) {
			// Only the original exception's message is carried into the JspTagException.
			throw new JspTagException(ex.getMessage());
		} finally {
			// Runs on both success and failure, clearing attributes, buffers, flags and radio
			// names so the handler instance can be reused.
			release();
		}
		// EVAL_PAGE lets the rest of the page be processed.
		return EVAL_PAGE;
	}
	
	/**
	 * Sets up the buffers, chooses the form name, and renders the opening tag; the body is
	 * processed only after this returns.
	 */
	public int doStartTag() throws JspTagException {
		// check if we have an ancestor form tag
		if (GenericTag.findAncestorWithClass(this, "cydarex.taglib.Form") != null) {
			// Clears attributes already set on this tag before refusing a nested form.
			release();
			throw new JspTagException("no nested form is allowed.");
		}
		// Fresh buffers for each use. The use* methods and setJavascriptFunction append to these,
		// so they only work after this point and before release.
		validate_out = new StringBuffer();
		js_out = new StringBuffer();
		out = new StringBuffer();

		Object old_onSubmit = null;
		String formName;
		// Without a NAME, the form is named "F" plus this instance's hash code, for example
		// "F12345678". It is stored so that it is rendered and so doEndTag builds the matching
		// function name.
		if (attr_list.get("NAME") != null) {
			formName = attr_list.get("NAME").toString();
		} else {
			formName = new StringBuffer("F").append(this.hashCode()).toString();
			attr_list.put("NAME", formName);
		}
		String onsubmit_text = null;

		// save a possible onSubmit attribute set by the user
		if (attr_list.get("onSubmit") != null) old_onSubmit = attr_list.get("onSubmit").toString();
		// The user's onSubmit is set aside, and for rendering only the attribute becomes, for
		// example, "return _allr_checkF12345678(this)". This makes submitting the form run the
		// generated check, passing the form element.
		attr_list.put("onSubmit", new StringBuffer("return _allr_check").append(formName).append("(this)").toString());

		// doStartTag code of the form
		try {
			// setup beginning of javascript code section that will be printed
			// out in doEndTag()
			validate_out.append("<script language=\"JAVASCRIPT\" type=\"text/javascript\">");
			validate_out.append(sep);
			// Opens an HTML comment around the script, the usual guard for browsers that don't run
			// scripts.
			validate_out.append("<!--");
			validate_out.append(sep);

			out.append("<form");
			// Each attribute is rendered as key="value" using its toString, in the Hashtable's
			// enumeration order.
			Enumeration attrKeys = attr_list.keys();
			while (attrKeys.hasMoreElements()) {
				String key = attrKeys.nextElement().toString();
				String value = attr_list.get(key).toString();
				out.append(" ");
				out.append(key);
				out.append("=\"");
				out.append(value);
				out.append("\"");
			}
			out.append(">");
		} catch (Exception ex) {
			// Clears state before the failure is turned into a JspTagException.
			release();
			throw new JspTagException(ex.getMessage());
		}
		// Restoring the user's onSubmit is needed because doEndTag copies onSubmit into the check
		// function. Left unrestored, that function would contain a call to itself.
		if (old_onSubmit != null) {
			attr_list.put("onSubmit", old_onSubmit);
		} else {
			attr_list.remove("onSubmit");
		}
		// Buffering the body lets doEndTag place it inside the form after the script has been
		// printed, rather than having it written straight to the page.
		return EVAL_BODY_BUFFERED;
	}

	
	// check if the radio button already exists
	public boolean radioButtonExists(String rname) {
		// Matches without regard to case; a null name throws on toLowerCase.
		rname = rname.toLowerCase();
		return radiolist.contains(rname);
	}

	/**
	 * Adds the lower-cased name only once, so registering "Group" and then "group" keeps a single
	 * entry.
	 */
	public void registerRadioButton(String rname) {
		rname = rname.toLowerCase();
		if (!radiolist.contains(rname)) radiolist.addElement(rname);
	}

	/**
	 * Resets everything doStartTag and the use* methods built up. The buffers become null, so
	 * appending through setJavascriptFunction or a use* method after this throws
	 * NullPointerException until the next doStartTag.
	 */
	public void release() {
		attr_list.clear();
		validate_out = null;
		js_out = null;
		out = null;
		onErrorExists = false;
		hasValueExists = false;
		numberRangeExists = false;
		checkNumberExists = false;
		checkRangeExists = false;
		checkDateExists = false;
		checkDayExists = false;
		checkIntegerExists = false;
		checkTimeExists = false;
		checkEuroDateExists = false;
		checkPhoneExists = false;
		checkZipExists = false;
		checkCreditCardExists = false;
		checkSSCExists = false;
		radiolist.removeAllElements();
		super.release();
	}

	/**
	 * Each setter stores its value under the HTML attribute name that doStartTag renders.
	 */
	public void setAccept(Object ACCEPT) {attr_list.put("ACCEPT", ACCEPT);}
	/**
	 * The stored key is "ACCEPT-CHARSET", the HTML attribute name, not the setter's spelling.
	 */
	public void setAcceptcharset(Object ACCEPTcharset) {attr_list.put("ACCEPT-CHARSET", ACCEPTcharset);}
	public void setAction(Object ACTION) {attr_list.put("ACTION", ACTION);}
	public void setClass(Object CLASS) {attr_list.put("CLASS", CLASS);}
	public void setDir(Object DIR) {attr_list.put("DIR", DIR);}
	public void setEnctype(Object ENCTYPE) {attr_list.put("ENCTYPE", ENCTYPE);}
	/**
	 * The text goes into the body of the generated check function, not into the form tag; js_out
	 * must exist, so this works only after doStartTag.
	 */
	public void setJavascriptFunction(String s) {js_out.append(s);}
	public void setLang(Object LANG) {attr_list.put("LANG", LANG);}
	public void setLanguage(Object LANGUAGE) {attr_list.put("LANGUAGE", LANGUAGE);}
	public void setMethod(Object METHOD) {attr_list.put("METHOD", METHOD);}
	/**
	 * The name is both the form's name attribute and the suffix of the generated function name, so
	 * it must form a valid JavaScript identifier when appended to "_allr_check".
	 */
	public void setName(Object NAME) {attr_list.put("NAME", NAME);}
	
	/**
	 * The event handler setters pass their values through unchanged into the rendered tag.
	 */
	public void setOnClick(Object onClick) {
		attr_list.put("onClick", onClick);
	}
	
	public void setOnDblClick(Object onDblClick) {
		attr_list.put("onDblClick", onDblClick);
	}
	
	public void setOnDragStart(Object onDragStart) {
		attr_list.put("onDragStart", onDragStart);
	}

	
	public void setOnHelp(Object onHelp) {
		attr_list.put("onHelp", onHelp);
	}

	
	public void setOnKeyDown(Object onKeyDown) {
		attr_list.put("onKeyDown", onKeyDown);
	}

	
	public void setOnKeyPress(Object onKeyPress) {
		attr_list.put("onKeyPress", onKeyPress);
	}

	
	public void setOnKeyUp(Object onKeyUp) {
		attr_list.put("onKeyUp", onKeyUp);
	}

	
	public void setOnMouseDown(Object onMouseDown) {
		attr_list.put("onMouseDown", onMouseDown);
	}
	
	public void setOnMouseMove(Object onMouseMove) {
		attr_list.put("onMouseMove", onMouseMove);
	}

	
	public void setOnMouseOut(Object onMouseOut) {
		attr_list.put("onMouseOut", onMouseOut);
	}

	
	public void setOnMouseOver(Object onMouseOver) {
		attr_list.put("onMouseOver", onMouseOver);
	}

	
	public void setOnMouseUp(Object onMouseUp) {
		attr_list.put("onMouseUp", onMouseUp);
	}
	
	public void setOnReset(Object onReset) {
		attr_list.put("onReset", onReset);
	}
	
	public void setOnSelectStart(Object onSelectStart) {
		attr_list.put("onSelectStart", onSelectStart);
	}

	
	/**
	 * This value is never rendered on the form tag itself. doEndTag runs it as the last statement
	 * inside the generated check function.
	 */
	public void setOnSubmit(Object onSubmit) {
		attr_list.put("onSubmit", onSubmit);
	}
	
	public void setStyle(Object STYLE) {
		attr_list.put("STYLE", STYLE);
	}
	
	public void setTarget(Object TARGET) {
		attr_list.put("TARGET", TARGET);
	}

	
	public void setTitle(Object TITLE) {
		attr_list.put("TITLE", TITLE);
	}

	/**
	 * Each use* method returns at once if its validator was already emitted. Otherwise it emits
	 * the validators it calls first, then its own source, then sets its flag, so repeat calls add
	 * nothing. Here that means checkinteger, which in turn brings in checknumber.
	 */
	public void useCheckCreditCard() {
		if (checkCreditCardExists) return;
		useCheckInteger();
		validate_out.append(checkCreditCard);
		checkCreditCardExists = true;
	}

	/**
	 * On a fresh tag, the first call appends checknumber, checkinteger, numberrange, checkrange,
	 * checkday and checkdate, in that order.
	 */
	public void useCheckDate() {		
		if (checkDateExists) return;
		useCheckInteger();
		useCheckRange();
		useCheckDay();
		validate_out.append(checkDate);
		checkDateExists = true;
	}

	/**
	 * checkday calls checkrange, which brings in numberrange and checknumber.
	 */
	public void useCheckDay() {
		if (checkDayExists) return;
		useCheckRange();
		validate_out.append(checkDay);
		checkDayExists = true;
	}

	/**
	 * Needs the same helpers as checkdate.
	 */
	public void useCheckEuroDate() {
		if (checkEuroDateExists) return;		
		useCheckInteger();
		useCheckRange();
		useCheckDay();
		validate_out.append(checkEuroDate);
		checkEuroDateExists = true;
	}

	/**
	 * checkinteger calls checknumber.
	 */
	public void useCheckInteger() {
		if (checkIntegerExists) return;
		useCheckNumber();
		validate_out.append(checkInteger);
		checkIntegerExists = true;
	}

	/**
	 * checknumber calls no other validator.
	 */
	public void useCheckNumber() {
		if (checkNumberExists) return;
		validate_out.append(checkNumber);
		checkNumberExists = true;
	}

	/**
	 * checkphone calls checknumber and numberrange directly, as well as checkinteger.
	 */
	public void useCheckPhone() {
		if (checkPhoneExists) return;
		useCheckNumber();
		useNumberRange();
		useCheckInteger();
		validate_out.append(checkPhone);
		checkPhoneExists = true;
	}

	/**
	 * checkrange calls both numberrange and checknumber.
	 */
	public void useCheckRange() {		
		if (checkRangeExists) return;
		useNumberRange();
		useCheckNumber();
		validate_out.append(checkRange);
		checkRangeExists = true;
	}

	/**
	 * checkssc relies only on checkinteger.
	 */
	public void useCheckSSC() {
		if (checkSSCExists) return;
		useCheckInteger();
		validate_out.append(checkSSC);
		checkSSCExists = true;
	}
	/**
	 * checktime range-checks its parts but needs no day check.
	 */
	public void useCheckTime() {
		if (checkTimeExists) return;
		useCheckInteger();
		useCheckRange();
		validate_out.append(checkTime);
		checkTimeExists = true;
	}

	/**
	 * checkzip relies only on checkinteger.
	 */
	public void useCheckZip() {
		if (checkZipExists) return;
		useCheckInteger();
		validate_out.append(checkZip);
		checkZipExists = true;
	}

	/**
	 * hasValue calls no other validator.
	 */
	public void useHasValue() {
		if (hasValueExists) return;
		validate_out.append(hasValue);
		hasValueExists = true;
	}

	/**
	 * Private: within this class only useCheckRange and useCheckPhone request it.
	 */
	private void useNumberRange() {
		if (numberRangeExists) return;
		validate_out.append(numberRange);
		numberRangeExists = true;
	}

	/**
	 * The default error handler is emitted only when asked for; no other use* method requests it.
	 */
	public void useOnError() {
		if (onErrorExists) return;
		validate_out.append(onError);
		onErrorExists = true;
	}
}
