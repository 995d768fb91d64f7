package com.syvitia.video.engine;

public final class R {
	private R() {
    }

    public static final class raw {
		public static final int empty = 2131820544;

        private raw() {
        }
    }
}
