-- Chat host for tests and local runs: Debian's prosody serving the app's chat domain (chat.example)
-- on loopback only, with plain login and no TLS. The starter passes the client port and a data
-- directory in the environment: CHAT_PORT, CHAT_DATA.
data_path = ENV_CHAT_DATA
log = { info = ENV_CHAT_DATA .. "/prosody.log" }
certificates = ENV_CHAT_DATA
-- The tests may run as root.
prosody_user = "root"
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_CHAT_PORT) }
modules_enabled = { "roster", "saslauth", "disco", "ping" }
modules_disabled = { "s2s", "tls" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "chat.example"
