// Stand-in for the core SDK's BelmetorColorTheme (the real SDK can't be had): light and dark themes.
package ai.belmetor.library;

public enum BelmetorColorTheme { BelmetorColorThemeLight, BelmetorColorThemeDark }
