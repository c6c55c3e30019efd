package cydarex.taglib;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Binds the named attributes of a tag to their set&lt;Name&gt;(Object) setters, which the
 * container's introspection passes over for a primitive overload (default, sqltype) or for a
 * name that clashes with getClass (class). The tag's other properties stay as introspected.
 */
public class ObjectSetterBeanInfo extends SimpleBeanInfo {
	private final Class beanClass;
	private final List names;

	protected ObjectSetterBeanInfo(Class beanClass, String[] names) {
		this.beanClass = beanClass;
		this.names = Arrays.asList(names);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			List list = new ArrayList();
			// Skips this BeanInfo, so introspecting the class does not call back into it.
			PropertyDescriptor[] found = Introspector.getBeanInfo(beanClass, Introspector.IGNORE_IMMEDIATE_BEANINFO).getPropertyDescriptors();
			for (int i = 0; i < found.length; i++) {
				// The named properties are dropped here and added again below, so each name
				// appears once.
				if (!names.contains(found[i].getName())) list.add(found[i]);
			}
			for (int i = 0; i < names.size(); i++) {
				String name = (String)names.get(i);
				// For example "sqltype" gives setSqltype.
				String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
				// Write-only: no read method. Each setter must take Object.
				list.add(new PropertyDescriptor(name, null, beanClass.getMethod(setter, new Class[] {Object.class})));
			}
			return (PropertyDescriptor[])list.toArray(new PropertyDescriptor[list.size()]);
		} catch (Exception e) {
			return null;
		}
	}
}
