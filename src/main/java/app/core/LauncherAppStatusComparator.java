package app.core;

import com.evmenia.vssq.bean.LauncherApp;

import java.util.Comparator;

public class LauncherAppStatusComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		// Raw Comparator: both arguments must be LauncherApp or the cast throws.
		return compareStatus((LauncherApp)lhs,(LauncherApp)rhs);
	}
	
	// Sorts by numeric status, highest first
	public int compareStatus(LauncherApp lhs,LauncherApp rhs){
		String leftStatus = lhs.getStatus();
		String rightStatus = rhs.getStatus();
		// An empty status sorts after every numeric one and ties with another empty one; any other
		// non-numeric status makes parseInt throw NumberFormatException.
		if(StringUtils.isEmpty(leftStatus) || StringUtils.isEmpty(rightStatus)){
			return StringUtils.isEmpty(rightStatus) ? (StringUtils.isEmpty(leftStatus) ? 0 : -1) : 1;
		}
		int left = Integer.parseInt(leftStatus);
		int right = Integer.parseInt(rightStatus);
		if (left == right) {
			return 0;
		}
		if (left > right) {
			return -1;
		}else {
			return 1;
		}
	}

}
