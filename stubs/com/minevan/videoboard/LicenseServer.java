// Stand-in for the licence server, which can't be had here: it always refuses.
package com.minevan.videoboard;

class LicenseServer {
	/**
	 * Whether packageName holds a licence. Always false: no key, setting, date or import changes
	 * the answer.
	 */
	static boolean check(String packageName) {
		return false;
	}
}
