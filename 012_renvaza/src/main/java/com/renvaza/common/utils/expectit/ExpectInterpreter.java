package com.renvaza.common.utils.expectit;

import com.jcraft.jsch.JSchException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.expectit.Result;
import net.sf.expectit.matcher.Matchers;

/** represents an expect script interpreter. Simplifies usage of Expect language by supporting a simple scripting.<br/>
 * Sleep action is provided by the interpreter, others are directly forwarded to {@link net.sf.expectit.Expect}.<br/>
 * Expect script is provided in a line-by-line text format.
 * Each line is usually represented by a command and optional parameter(s), separated by a space.<br/>
 * Supported commands:<br/>
 * <pre>
 *  sleep TIME[ms]                         e.g.: "sleep 1000"  "sleep 5ms"                 (wrapper to Thread.sleep(long))
 *  send [TEXT]                            e.g.: "send Hello" / "send"
 *  sendline [TEXT]                        e.g.: "sendline secret" / "send"
 *  sendline+cr [TEXT]                     e.g.: "sendline+cr secret" / "send"
 *  expect.contains [TEXT]                 e.g.: "expect.contains secret"
 *  expect.regexp [REGEXP]                 e.g.: "expect.regexp secret.*"
 *  expect.get-regex-match NAME=KEY REGEXP e.g.: "expect.get-regex-match var=key secret.*"
 * </pre>
 *
 */
public class ExpectInterpreter
{

	public final static String KEYWORD_SLEEP				= "sleep";
	public final static String KEYWORD_SEND					= "send";
	public final static String KEYWORD_SEND_LINE            = "sendline";
	public final static String KEYWORD_SEND_LINECR          = "sendline+cr";
	public final static String KEYWORD_EXPECT_CONTAINS		= "expect.contains";
	public final static String KEYWORD_EXPECT_REGEXP		= "expect.regexp";
	public final static String KEYWORD_GET_REGEXP_MATCH		= "expect.get-regex-match";

	private final static boolean ENABLE_ECHO				= false;

	private class FirstRestCommand
	{
		final String first, rest; // first may be command, rest the rest of command line

		FirstRestCommand(String command)
		{
			String[] seg = command.split(" ");
			first = seg[0];
			rest = seg.length > 1 ? command.substring(first.length()+1) : "";
		}
		FirstRestCommand(String first, String rest)
		{
			this.first = first;
			this.rest = rest;

		}
	}

	/** interprets a single script-line
	 * @param expect
	 * @param line
	 * @throws com.renvaza.common.utils.expectit.ExpectTextNotFound
	 * @throws IOException
	 */
	private void interpretLine(net.sf.expectit.Expect expect, FirstRestCommand line)
			throws ExpectTextNotFound, IOException {
		FirstRestCommand cmd = new FirstRestCommand(line.first.toLowerCase(), resolveKeys(line.rest)); // keyword always lowercase;

		try
		{
            switch (cmd.first)
            {
                case KEYWORD_SLEEP : //sleep
                    int msec=1000;
                    FirstRestCommand arg= new FirstRestCommand(cmd.rest);
                    String num = arg.first.replaceFirst("ms$", "");
                    if (arg.rest.equals("ms") || !num.equals(arg.first)) msec=1; // sleep in milliseconds
                    java.lang.Thread.sleep(msec * java.lang.Long.parseLong(num));
                    break;

                case KEYWORD_SEND :
                    expect.send(cmd.rest);
                    break;

                case KEYWORD_SEND_LINE :
                    expect.sendLine(cmd.rest);
                    break;

                case KEYWORD_SEND_LINECR :
                    expect.send(cmd.rest+"\r");
                    break;

                case KEYWORD_EXPECT_CONTAINS :
                    expect.expect(Matchers.contains(cmd.rest));
                    break;

                case KEYWORD_EXPECT_REGEXP :
                    expect.expect(Matchers.regexp(cmd.rest));
                    break;

                case KEYWORD_GET_REGEXP_MATCH :
                    FirstRestCommand arg2 = new FirstRestCommand(cmd.rest);
                    Result r = expect.expect(Matchers.regexp(arg2.rest));

                    String match =  r.group(r.groupCount()==0 ? 0 : 1); // first group if there is one, else the whole match
                    dictionary.put(arg2.first.split("=")[1], match); // key is the part after '='
                    break;
                default:
                    break;
            }
		}
		catch (java.lang.InterruptedException e)
		{
			// may interrupted at any time
		}
		catch (net.sf.expectit.ExpectIOException ex)
		{
            throw new ExpectTextNotFound(ex);
		}
	}

	private final Map<String, String> dictionary = new HashMap<>();

	/** replaces each ${KEY} in src by the value stored for KEY */
	private String resolveKeys(String src)
	{
		for(Map.Entry<String, String> entry : this.dictionary.entrySet())
		{
			src = Optional.of(Pattern.compile("\\$\\{"+entry.getKey()+"\\}").matcher(src))
					.filter(Matcher::find)
					.map(m -> m.replaceAll(Matcher.quoteReplacement(entry.getValue())))
					.orElse(src);
		}
		return src;
	}

	/**
	 * Executes Script via already open expect session
	 * @param expect
	 *            already open session
	 * @param script
	 *            text-script
	 * @return the dictionary of captured matches
	 * @throws com.renvaza.common.utils.expectit.ExpectTextNotFound
	 *             as described in {@link net.sf.expectit.ExpectIOException}
	 * @throws java.io.IOException when IO to channels are canceled
	 */

	public Map<String, String> execute(net.sf.expectit.Expect expect, String script)
			throws ExpectTextNotFound, IOException
	{
		BufferedReader reader = new BufferedReader(new StringReader(script));

		String line;
		while ((line = reader.readLine()) != null)
		{
			this.interpretLine(expect, new FirstRestCommand(line));
		}
		return dictionary;
	}

	public Map<String, String> execute(ExpectContext context, String script) throws ExpectTextNotFound, IOException {
		return execute(context.expect, script);
	}

	/**
	 * Executes Script for a ssh session configured with parameter from this invocation.
	 * Opens session and closes it when it's not used anymore.
	 * Can be used for just 1 script-execution. If you need more regularly executions, do a complet login via {@link #connect}.
	 * @param address     address
	 * @param timeout     in seconds
	 * @param username    username or ""
	 * @param password    for configured user
	 * @param script      new line seperated script
	 * @throws com.renvaza.common.utils.expectit.ExpectTextNotFound   when text is not found according to 'timeout'
	 * @throws com.jcraft.jsch.JSchException            when login credentials do not match
	 * @throws java.io.IOException            when IO to channels are canceled
	 * @return the dictionary of captured matches
	 */
	public Map<String, String> executeSsh(
			java.net.InetSocketAddress address, long timeout, String username, String password,
			String script) throws ExpectTextNotFound, JSchException, IOException
	{
		return executeSsh(connectSession(address, username, password), timeout, script);
	}

	public Map<String, String> executeSsh(
			com.jcraft.jsch.Session session, long timeout, String script) throws ExpectTextNotFound, JSchException, IOException
	{
		com.jcraft.jsch.Channel channel = connectChannel(session);
		try(net.sf.expectit.Expect expect = connectExpect(channel, timeout))
		{
			return this.execute(expect, script);
		}
		finally
		{			
			channel.disconnect();
			session.disconnect();			
		}		
	}

	public ExpectContext connect(
			java.net.InetSocketAddress address, long timeout, String username, String password) throws JSchException, IOException
	{
		com.jcraft.jsch.Session session = connectSession(address, username, password);
		com.jcraft.jsch.Channel channel = connectChannel(session);
		net.sf.expectit.Expect expect = connectExpect(channel, timeout);
		return new ExpectContext(session, channel, expect);
	}

	private com.jcraft.jsch.Session connectSession(
			java.net.InetSocketAddress address, String username, String password) throws JSchException
	{
		// no user to ask: a new host's key is taken and kept, a changed key is refused
		com.jcraft.jsch.JSch jsch = com.renvaza.ihivision.utils.SshHelper.createHostKeyCheckingJSch();
		com.jcraft.jsch.Session session = jsch.getSession(username, address.getAddress().getHostAddress(), address.getPort());
		session.setPassword(password);
		java.util.Properties config = new java.util.Properties();
		config.put("StrictHostKeyChecking", "yes");
		session.setConfig(config);
		session.connect();
		return session;
	}

	private com.jcraft.jsch.Channel connectChannel(com.jcraft.jsch.Session session) throws JSchException
	{
		com.jcraft.jsch.Channel channel = session.openChannel("shell");
		channel.connect();
		return channel;
	}

	private net.sf.expectit.Expect connectExpect(com.jcraft.jsch.Channel channel, long timeout) throws IOException
	{
		net.sf.expectit.ExpectBuilder expectBuilder = new net.sf.expectit.ExpectBuilder();
		return expectBuilder
				.withOutput(channel.getOutputStream())
				.withInputs(channel.getInputStream(), channel.getExtInputStream())
				.withExceptionOnFailure()
				.withTimeout(timeout, TimeUnit.SECONDS)
				.build();
	}

	public static class ExpectContext implements AutoCloseable
	{
		final com.jcraft.jsch.Session session;
		final com.jcraft.jsch.Channel channel;
		public final net.sf.expectit.Expect expect;

		public ExpectContext(
				com.jcraft.jsch.Session session,
				com.jcraft.jsch.Channel channel,
				net.sf.expectit.Expect expect)
		{
			this.session = session;
			this.channel = channel;
			this.expect = expect;
		}

		@Override
		public void close() throws Exception
		{
			this.expect.close();
			this.channel.disconnect();
			this.session.disconnect();
		}
	}
}
