// Stand-in for the core SDK's _InstabugActivity (the real SDK can't be had): marks SDK activities.
package ai.belmetor.library;

public interface _InstabugActivity { }
