package uz.shift.colorpicker;

public final class R {
	private R() {}

	public static final class attr {
		private attr() {}

		public static int colors = 2130968894;

		public static int orientation = 2130969472;

		public static int selectedColorIndex = 2130969571;
	}

	public static final class id {
		private id() {}

		public static int horizontal = 2131362192;

		public static int vertical = 2131362763;
	}

	public static final class styleable {
		private styleable() {}

		public static int[] LineColorPicker = {2130968894, 2130969472, 2130969571};

		public static int LineColorPicker_colors;

		public static int LineColorPicker_orientation = 1;

		public static int LineColorPicker_selectedColorIndex = 2;
	}
}
