package com.ibm.debug.pdt.core.saverestore;

/**
 * SaveRestoreVersion holds the major, minor and service version numbers.
 * It also implements the comparable interface
 */
public class SaveRestoreVersion implements Comparable<SaveRestoreVersion>
{

	private int		fMajorVersion		= 0;
	private int		fMinorVersion		= 0;
	private int		fServiceVersion		= 0;
	/**
	 * Zero means the hash has not been computed yet. A version whose string hash happens to be 0
	 * is recomputed on every call.
	 */
	private int		fCachedHashCode		= 0;

	/**
	 * @param majorVersion
	 * @param minorVersion
	 * @param serviceVersion
	 */
	public SaveRestoreVersion(int majorVersion, int minorVersion, int serviceVersion)
	{
		fMajorVersion = majorVersion;
		fMinorVersion = minorVersion;
		fServiceVersion = serviceVersion;
	}

	/**
	 * Compare this object to another SaveRestoreVersion object.
	 * 0 = objects are equal
	 * less than 0 = this object is less than the srVersion object
	 * greater than 0 = this object is greater than the srVersion object
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(SaveRestoreVersion srVersion)
	{

		// Compare the major version
		int major = getMajorVersion();
		// Fields are compared in order: major, then minor, then service. For example, 6.0.4 sorts
		// before 6.1.0. A null srVersion throws NullPointerException here.
		int srMajor = srVersion.getMajorVersion();
		if (major > srMajor)
		{
			return 1;
		}
		else if (major < srMajor)
		{
			return -1;
		}

		// Compare the minor version
		int minor = getMinorVersion();
		int srMinor = srVersion.getMinorVersion();
		if (minor > srMinor)
		{
			return 1;
		}
		else if (minor < srMinor)
		{
			return -1;
		}

		// Compare the service version
		int service = getServiceVersion();
		int srService = srVersion.getServiceVersion();
		if (service > srService)
		{
			return 1;
		}
		else if (service < srService)
		{
			return -1;
		}

		// This returns 0 exactly when equals() is true, so the ordering is consistent with equals.
		return 0;
	}

	/**
	 * Return a hash code for this object
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		int hashCode = fCachedHashCode;
		if (hashCode == 0)
		{
			// The digits are joined with no separator, so 1.23.4 and 12.3.4 both hash "1234" and
			// collide. Equal versions still always get equal hashes.
			StringBuilder hashStringBuilder = new StringBuilder();
			hashStringBuilder.append(fMajorVersion);
			hashStringBuilder.append(fMinorVersion);
			hashStringBuilder.append(fServiceVersion);
			hashCode = hashStringBuilder.toString().hashCode();
			fCachedHashCode = hashCode;
		}
		return hashCode;
	}

	/**
	 * Return true if this object equals another object
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof SaveRestoreVersion))
		{
			return false;
		}
		SaveRestoreVersion srVersion = (SaveRestoreVersion) obj;
		if (getMajorVersion() == srVersion.getMajorVersion() && getMinorVersion() == srVersion.getMinorVersion()
				&& getServiceVersion() == srVersion.getServiceVersion())
		{
			return true;
		}

		return false;
	}

	/**
	 * Return a string representation of the version.
	 * The format of a version is major.minor.service.
	 * Example: 6.0.4
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// This takes no locale-dependent separators, so 6.0.4 always prints as "6.0.4".
		return String.format("%d.%d.%d", fMajorVersion, fMinorVersion, fServiceVersion); //$NON-NLS-1$
	}

	/**
	 * @return the major version
	 */
	public int getMajorVersion()
	{
		return fMajorVersion;
	}

	/**
	 * @return the minor version
	 */
	public int getMinorVersion()
	{
		return fMinorVersion;
	}

	/**
	 * @return the service version
	 */
	public int getServiceVersion()
	{
		return fServiceVersion;
	}
}
