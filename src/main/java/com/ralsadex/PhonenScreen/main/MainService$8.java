package com.ralsadex.PhonenScreen.main;

class MainService$8 implements Runnable {
	final MainService mainService;

	MainService$8(MainService mainService) {
		this.mainService = mainService;
	}

	/**
	 * This run does nothing; scheduling it has no effect.
	 */
	@Override
	public void run() {
	}
}
