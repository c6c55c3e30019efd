package cydarex.taglib;

/**
 * Contract for a parent tag that collects ServletParamTag values before running the servlet named
 * by getCode.
 */
public interface Servlet {

	public String getCode();
	
	public void setServletParam(String name, Object value);

} // end Servlet interface
