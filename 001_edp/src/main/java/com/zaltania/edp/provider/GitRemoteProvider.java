/*
 * Contract for creating a named repository on a remote Git host.
 */
package com.zaltania.edp.provider;

import java.io.IOException;

public interface GitRemoteProvider {
	
	public void createRemoteRepo(String repoName) throws IOException;
}
