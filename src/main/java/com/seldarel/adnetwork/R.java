package com.seldarel.adnetwork;

public final class R {
	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static final int refreshTime = 0x7f0300ce;
		public static final int token = 0x7f03010c;
	};

	public static final class drawable {
		private drawable() {
		}

		public static final int ad0 = 0x7f070053;
		public static final int ad1 = 0x7f070054;
		public static final int ad10 = 0x7f070055;
		public static final int ad11 = 0x7f070056;
		public static final int ad2 = 0x7f070057;
		public static final int ad3 = 0x7f070058;
		public static final int ad4 = 0x7f070059;
		public static final int ad5 = 0x7f07005a;
		public static final int ad6 = 0x7f07005b;
		public static final int ad7 = 0x7f07005c;
		public static final int ad8 = 0x7f07005d;
		public static final int ad9 = 0x7f07005e;
	};

	public static final class styleable {
		private styleable() {
		}

		public static final int[] GarremexAdNetworkView = { 0x7f0300ce,
				0x7f03010c };
		public static final int GarremexAdNetworkView_refreshTime = 0;
		public static final int GarremexAdNetworkView_token = 1;
	};
}
