/*
 * Keeps key-value pairs in a HashMap plus a list of keys in insertion order, so entries can be
 * read by position through keyAt and then getValue.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderedStore
  {
	  private List<String> keys = null;
	  private Map<String,Object> values = null;
	  
	  public OrderedStore()
	  {
		  this.keys = new ArrayList<String>();
		  this.values = new HashMap<String,Object>();
	  }
	  
	  public void put(String key, Object value)
	  {
		  // Putting an existing key moves it to the end: put a, b, then a again gives order b, a.
		  // contains and remove scan the list one key at a time.
		  if(keys.contains(key))
		  {
			  keys.remove(key);
		  }
		  keys.add(key);
		  values.put(key, value);
	  }
	  
	  public String keyAt(int index)
	  {
		  return this.keys.get(index);
	  }
	  
	  public Object getValue(String key)
	  {
		  return this.values.get(key);
	  }
	  
	  public int size()
	  {
		  return keys.size();
	  }
	  
	  public boolean isConsistent()
	  {
		  if(keys.size()==values.size())
			  return true;
		  else
			  return false;
	  }
	  
	  public void clear()
	  {
		  this.keys.clear();
		  this.values.clear();
	  }
  }
