// Starts the stand-ins for the app's three servers (backend, Supabase sign-in, AI service) on loopback ports: in-process
// for the app's tests (StandIns.start) or from the command line (main; see README.md, "Stand-ins").
package com.prilatix.standins

import com.sun.net.httpserver.HttpServer
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption

class StandIns private constructor(
    /** The shared state: users, outbox, members, sessions, notes, AI conversations and actions. */
    val state: StandInState,
    private val servers: List<HttpServer>,
) {
    /** The value for `prilatix.backendUrl`: the server root (the app appends `/api/v1/...`). */
    val backendUrl: String = servers[0].url
    /** The value for `prilatix.supabaseUrl` (supabase-kt appends `/auth/v1/...`). */
    val authUrl: String = servers[1].url
    /** The value for `prilatix.aiUrl` (the app appends `/api/v1/ai/...`). */
    val aiUrl: String = servers[2].url
    /** The value for `prilatix.supabaseKey`: the sign-in stand-in refuses requests without it. */
    val anonKey: String = ANON_KEY

    /** While true the AI service answers every request with 503, as if it were down. */
    var aiDown: Boolean by state::aiDown

    /** The last code "emailed" to [email] (sign-up or password reset), or null. */
    fun lastCode(email: String): String? = state.outbox.lastOrNull { it.to == email.trim().lowercase() }?.code

    /** A confirmed account that can sign in with [password] at once, with a member unless [withMember] is false. */
    fun createUser(email: String, password: String, name: String = "Athlete", withMember: Boolean = true): User =
        state.createUser(email, password, name, confirmed = true).also {
            if (withMember) state.registerMember(it, name, it.email, null)
        }

    /** The member of the account [email], or null. */
    fun memberOf(email: String): Member? = state.users[email.trim().lowercase()]?.let { state.members[it.id] }

    /** Points the app in this JVM at these stand-ins (the four `prilatix.*` properties). */
    fun setSystemProperties() {
        System.setProperty("prilatix.backendUrl", backendUrl)
        System.setProperty("prilatix.aiUrl", aiUrl)
        System.setProperty("prilatix.supabaseUrl", authUrl)
        System.setProperty("prilatix.supabaseKey", anonKey)
    }

    fun stop() = servers.forEach { it.stop(0) }

    companion object {
        const val ANON_KEY = "stand-in-anon-key"

        /**
         * Starts the three stand-ins on loopback ports (0 = any free port) with the starting data of [dataFile]
         * (null: stubs/data/seed.json from the class path); every request and "emailed" code goes to [log].
         */
        fun start(dataFile: Path? = null, log: (String) -> Unit = {}, backendPort: Int = 0, authPort: Int = 0,
                  aiPort: Int = 0): StandIns {
            val state = StandInState(loadSeed(dataFile), log)
            val servers = listOf(
                serve(backendPort, backendRouter(state)),
                serve(authPort, authRouter(state, ANON_KEY)),
                serve(aiPort, aiRouter(state)),
            )
            return StandIns(state, servers)
        }
    }
}

/**
 * `mvn -q -pl stubs compile exec:java -Dexec.args="[backendPort authPort aiPort] [--log FILE] [--data FILE]"`:
 * starts the stand-ins until stopped (Ctrl-C), prints their URLs, and writes its log (every request and every
 * emailed code) to stubs/target/standins.log unless --log names another file.
 */
fun main(args: Array<String>) {
    val home = Path.of(System.getProperty("standins.home") ?: "stubs")
    fun option(name: String) = args.indexOf(name).takeIf { it >= 0 }?.let { args.getOrNull(it + 1) }
    val ports = args.takeWhile { !it.startsWith("--") }.map(String::toInt) + listOf(0, 0, 0)
    val logFile = (option("--log")?.let(Path::of) ?: home.resolve("target/standins.log")).toAbsolutePath()
    val dataFile = option("--data")?.let(Path::of) ?: home.resolve("data/seed.json")
    Files.createDirectories(logFile.parent)
    Files.writeString(logFile, "")
    val log = { line: String ->
        val stamped = "${now()} $line"
        synchronized(logFile) { Files.writeString(logFile, stamped + "\n", StandardOpenOption.APPEND) }
        println(stamped)
    }
    val standIns = StandIns.start(dataFile, log, ports[0], ports[1], ports[2])
    Runtime.getRuntime().addShutdownHook(Thread { standIns.stop() })
    println(
        """
        |Stand-ins running (data: $dataFile, log: $logFile)
        |  backend  ${standIns.backendUrl}   -Dprilatix.backendUrl=${standIns.backendUrl}
        |  sign-in  ${standIns.authUrl}   -Dprilatix.supabaseUrl=${standIns.authUrl} -Dprilatix.supabaseKey=${standIns.anonKey}
        |  AI       ${standIns.aiUrl}   -Dprilatix.aiUrl=${standIns.aiUrl}
        |Emailed codes appear in the log as "MAIL to ...". Stop with Ctrl-C.
        """.trimMargin(),
    )
    Thread.currentThread().join()
}
