package cydarex.taglib;

/**
 * An enclosing form tag, to which input and select tags hand their validation script.
 */
public interface Form {
	/**
	 * Input and select tags write their checks into the form's script through these calls.
	 */
	public boolean radioButtonExists(String rname);
	public void registerRadioButton(String rname);
	public void setJavascriptFunction(String s);
	/**
	 * Each use call asks the form to include that helper check in its script.
	 */
	public void useOnError();
	public void useHasValue();
	public void useCheckDate();
	public void useCheckEuroDate();
	public void useCheckTime();
	public void useCheckNumber();
	public void useCheckInteger();
	public void useCheckPhone();
	public void useCheckZip();
	public void useCheckCreditCard();
	public void useCheckSSC();
}
