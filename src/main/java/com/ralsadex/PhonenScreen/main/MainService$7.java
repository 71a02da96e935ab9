package com.ralsadex.PhonenScreen.main;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Blocks on the search future and sends message 10 (manual search finished) only on a true result.
 */
class MainService$7 extends Thread {
	final MainService mainService;
	private final Future privateSearch;

	MainService$7(MainService mainService, Future privateSearch) {
		this.mainService = mainService;
		this.privateSearch = privateSearch;
	}

	@Override
	public void run() {
		try {
			// Interruption or a failed search is only logged, so no finish message is sent.
			Boolean result = Boolean.valueOf(((Boolean) this.privateSearch
					.get()).booleanValue());
			if (result.booleanValue()) {
				mainService.mHandler
						.sendEmptyMessage(10);
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
}
