package couk.jenxsol.parallaxscrollview;

public final class R {
	public static final class attr {
		public static final int parallexOffset = 2130772065;
	}

	public static final class styleable {
		public static final int[] ParallaxScrollView = new int[] {
				2130772065
		};
		public static final int ParallaxScrollView_parallexOffset = 0;
	}
}
