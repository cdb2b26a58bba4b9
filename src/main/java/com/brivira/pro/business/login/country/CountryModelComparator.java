/*
 * Orders models by sortLetters: equal keys compare as 0, "#" sorts before and "@" after every
 * other key, and the rest use String.compareTo, so "*" precedes "A" through "Z".
 */
package com.brivira.pro.business.login.country;

import java.util.Comparator;

public class CountryModelComparator  implements Comparator<CountryModel>{

	@Override
	public int compare(CountryModel o1, CountryModel o2) {
		return compareModels(o1, o2);
	}

	public int compareModels(CountryModel o1, CountryModel o2) {

		if(o1.sortLetters != null && o1.sortLetters.equals(o2.sortLetters)){
			return 0;
		}else if("@".equals(o1.sortLetters)|| "#".equals(o2.sortLetters)){
			return 1;
		}else if("#".equals(o1.sortLetters)|| "@".equals(o2.sortLetters)){
			return -1;
		}else{
			return o1.sortLetters.compareTo(o2.sortLetters);
		}
	}
}
