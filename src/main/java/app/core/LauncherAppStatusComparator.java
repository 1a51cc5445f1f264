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
		// Either status empty counts as a tie; any other non-numeric status makes parseInt throw
		// NumberFormatException.
		if(StringUtils.isEmpty(leftStatus) || StringUtils.isEmpty(rightStatus)){
			return 0;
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
