package com.calberio.repository

import java.io.File
import java.net.ServerSocket
import java.net.Socket

/**
 * The stub backend (stubs/server/server.py) started for one test on a free port of 127.0.0.1,
 * with [env] added to its environment (e.g. STUB_CLOCK); close() stops it.
 */
class StubServer(env: Map<String, String> = emptyMap()) : AutoCloseable {
    val port: Int = ServerSocket(0).use { it.localPort }
    val url: String get() = "http://127.0.0.1:$port/"

    private val process: Process = run {
        val root = generateSequence(File("").absoluteFile) { it.parentFile }
            .first { File(it, "stubs/server/server.py").exists() }
        ProcessBuilder("python3", "stubs/server/server.py").directory(root)
            .also { it.environment()["STUB_PORT"] = port.toString(); it.environment().putAll(env) }
            .redirectErrorStream(true).redirectOutput(File.createTempFile("stub", ".log")).start()
    }

    init {
        for (attempt in 1..100) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) break
            Thread.sleep(100)
        }
    }

    /** Stops the server and waits until it is gone, so that the port refuses connections. */
    override fun close() {
        process.destroy()
        process.waitFor()
    }
}
