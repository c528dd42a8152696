/*
 * Sorts FarmObject values by farm name without regard to case, and places farms with no name after
 * all named ones. The map passed to the constructor is kept in a field.
 */
package com.torvotor.mbs.common;

import com.torvotor.mbs.data.objects.FarmObject;

import java.util.Comparator;
import java.util.LinkedHashMap;

public class FarmComparator implements Comparator<FarmObject>
{
    LinkedHashMap<String, FarmObject> base;
    public FarmComparator(LinkedHashMap<String, FarmObject> base)
    {
        this.base = base;
    }

    // Note: this comparator imposes orderings that are inconsistent with equals.    
    public int compare(FarmObject a, FarmObject b)
    {
    	String farmNameA = a.getFarmName();
    	String farmNameB = b.getFarmName();
    	
    	// Nulls are ordered last: a null name against "Alpha" gives 1, "Alpha" against null gives
    	// -1, and two nulls give 0.
    	if(farmNameA == null || farmNameB == null)
    		return farmNameA == null ? (farmNameB == null ? 0 : 1) : -1;
    	
        return a.getFarmName().compareToIgnoreCase(b.getFarmName());
    }
}
