/*
 * Immutable firmware version of three ints with no comparison logic of its own, so callers compare
 * parts through the getters. The one-argument form gives 565.0.0 for 565.
 */
package ru.vallera.agent.agentDataTransfer.utils;

/**
 * Версия прошивки major.minor.patch; из одного числа - только major.
 */
public class SemVersion {

	private final int major;
	private final int minor;
	private final int patch;

	public SemVersion(int major) {
		this(major, 0, 0);
	}

	public SemVersion(int major, int minor, int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getPatch() {
		return patch;
	}

	@Override
	public String toString() {
		return major + "." + minor + "." + patch;
	}
}
