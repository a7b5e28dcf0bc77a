/*
 * Creates a repository on a GitHub-compatible API. It builds a client from the configured API URL
 * and account, then submits a repository that carries only the given name.
 */
package com.zaltania.edp.provider;

import config.Config;

import java.io.IOException;
import java.net.URL;

import org.eclipse.egit.github.core.Repository;
import org.eclipse.egit.github.core.client.GitHubClient;
import org.eclipse.egit.github.core.service.RepositoryService;

public class GitHubProvider implements GitRemoteProvider{
	
	
	@Override
	public void createRemoteRepo(String repoName) throws IOException {
		URL api = new URL(Config.getInstance().getProperty("git.apiUrl"));
		// The configured URL supplies the host, port and scheme; getPort gives -1 when the URL
		// names no explicit port.
		GitHubClient client = new GitHubClient(api.getHost(), api.getPort(), api.getProtocol());
		client.setCredentials(Config.getInstance().getProperty("git.username"), Config.getInstance().getProperty("git.password"));
		RepositoryService service = new RepositoryService(client);
		Repository repo = new Repository();
		repo.setName(repoName);
		service.createRepository(repo);
	}

}
