/*
 * Stand-in launcher (local runs only): starts the API stand-in and the socket stand-in together and prints the
 * settings that point the app at them. Arguments: [apiPort (default 8080)] [socketPort (default 8081)].
 */
package com.fenravo.ch4.stubs;

public class Stubs {
	public static void main(String[] args) throws InterruptedException {
		ApiServer api = ApiServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		SocketServer socket = SocketServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 8081, api);
		System.out.println("API stand-in:    " + api.apiUrl());
		System.out.println("Socket stand-in: " + socket.url());
		System.out.println("-Dch4.api_host=" + api.apiUrl() + " -Dch4.socket_url=" + socket.url() + " -Dch4.pay_url=" + api.payUrl());
		Thread.currentThread().join();
	}
}
