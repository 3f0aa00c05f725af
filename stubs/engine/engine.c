/* Plain stand-in for the native game engine and renderer (libscorchdroid_engine).
 * The real engine and renderer are not part of this repo and are not rebuilt here. This file
 * only keeps a small in-memory game, so every answer comes from what the app sent.
 * Rows are '|' separated, floats use %g, booleans 1/0. One mutex guards all state. */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>
#include <math.h>
#include <time.h>
#include <errno.h>
#include <fcntl.h>
#include <unistd.h>
#include <poll.h>
#include <dirent.h>
#include <sys/stat.h>
#include <sys/socket.h>
#include <netinet/in.h>
#include <arpa/inet.h>

#define NB(t, n) JNIEXPORT t JNICALL Java_com_rm_scorchdroid_NativeBridge_##n
#define GR(t, n) JNIEXPORT t JNICALL Java_com_rm_scorchdroid_GameRenderer_##n
#define ENV JNIEnv *e, jobject o
/* Boilerplate: the body runs under the lock; STR fills b, ROWS fills r, LOCKED returns x. */
#define LOCKED(T, x) { lock(); T r_ = (x); unlock(); return r_; }
#define STR(f, args, ...) f args { char b[192] = ""; lock(); __VA_ARGS__; unlock(); return js(e, b); }
#define ROWS(f, args, ...) f args { Rows r = {0}; lock(); __VA_ARGS__; unlock(); return rarr(e, &r); }
#define SP(...) snprintf(b, sizeof b, __VA_ARGS__)
#define DEG 57.29577951308232
#define MAXP 8
#define NACC 10
#define NLOG 100
enum { NONE, WAITING, BUYING, PLAYING, OVER };

/* ---- small helpers ---- */
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static void lock(void) { pthread_mutex_lock(&mu); }
static void unlock(void) { pthread_mutex_unlock(&mu); }
static double now(void) { struct timespec t; clock_gettime(CLOCK_MONOTONIC, &t); return t.tv_sec + t.tv_nsec / 1e9; }
static jstring js(JNIEnv *e, const char *s) { return (*e)->NewStringUTF(e, s); }
/* Copy with truncation that never splits a UTF-8 sequence. */
static void cpy(char *d, const char *s, size_t n) {
    size_t k = strlen(s);
    if (k >= n) for (k = n - 1; k > 0 && (s[k] & 0xC0) == 0x80; k--) {}
    memcpy(d, s, k); d[k] = 0;
}
static void jstr(JNIEnv *e, jstring s, char *d, size_t n) {
    const char *c = s ? (*e)->GetStringUTFChars(e, s, NULL) : NULL;
    cpy(d, c ? c : "", n);
    if (c) (*e)->ReleaseStringUTFChars(e, s, c);
}
/* Control characters (and any in `bad`) become spaces so rows and the join line stay intact. */
static void clean(char *s, const char *bad) { for (; *s; s++) if ((unsigned char)*s < 32 || strchr(bad, *s)) *s = ' '; }

typedef struct { char **v; int n; } Rows;
static void radd(Rows *r, const char *f, ...) {
    char b[1024]; va_list a;
    va_start(a, f); vsnprintf(b, sizeof b, f, a); va_end(a);
    r->v = realloc(r->v, (r->n + 1) * sizeof *r->v);
    r->v[r->n++] = strdup(b);
}
/* Builds a String[] from the rows and frees them. */
static jobjectArray rarr(JNIEnv *e, Rows *r) {
    jobjectArray a = (*e)->NewObjectArray(e, r->n, (*e)->FindClass(e, "java/lang/String"), NULL);
    for (int i = 0; i < r->n; i++) {
        jstring s = js(e, r->v[i]);
        (*e)->SetObjectArrayElement(e, a, i, s); (*e)->DeleteLocalRef(e, s); free(r->v[i]);
    }
    free(r->v);
    return a;
}
static jobjectArray list(JNIEnv *e, const char *const *v, int n) {
    Rows r = {0};
    for (int i = 0; i < n; i++) radd(&r, "%s", v[i]);
    return rarr(e, &r);
}

/* ---- catalogue and settings ---- */
typedef struct { const char *name, *type; int id, weapon, price, bundle, change; } Acc;
static const Acc ACC[NACC] = {
    {"Baby Missile", "weapon", 1, 1, 0, 1, 0}, {"Missile", "weapon", 2, 1, 1875, 5, 0},
    {"Nuke", "weapon", 3, 1, 12000, 1, 0}, {"Teleport", "weapon", 4, 1, 5000, 2, 0},
    {"Battery", "battery", 10, 0, 5000, 2, 5}, {"Shield", "shield", 11, 0, 2000, 1, 1},
    {"Parachute", "parachute", 12, 0, 1000, 2, 3}, {"Auto Defense", "autodefense", 13, 0, 3000, 1, 0},
    {"Armor", "armor", 14, 0, 2500, 1, 0}, {"Heavy Shield", "shield", 15, 0, 4000, 1, 1}};
enum { TELEPORT = 4, K_TELEPORT = 3, K_AUTODEF = 7 };
static const char *const MODELS[] = {"Tank", "Heavy", "Rover"};
static const char *const AVATARS[] = {"avatars/fox.png", "avatars/owl.png", "avatars/cat.png"};
/* red, blue, green, yellow, purple, orange; cyan and white only for bots beyond six players */
static const unsigned COL[8] = {0xFFE53935u, 0xFF1E88E5u, 0xFF43A047u, 0xFFFDD835u,
                                0xFF8E24AAu, 0xFFFB8C00u, 0xFF00ACC1u, 0xFFFFFFFFu};
static const char *const OPTN[7] = {"Rounds", "Bots", "Start money", "Max wind", "Bot balancing", "Port", "Password"};
static const char *const OPTD[7] = {"3", "2", "10000", "10", "0", "27270", ""};
static char opt[7][64] = {"3", "2", "10000", "10", "0", "27270", ""};
enum { O_ROUNDS, O_BOTS, O_MONEY, O_WIND, O_BALANCE, O_PORT, O_PASSWORD };
static const char *const PRESETS[3] = {
    "classic|Quick duel|presets/duel.xml|One bot, three rounds.\n   Small arena.",
    "classic|Free for all|presets/ffa.xml|Three bots, everyone for themselves.\n   Default arena.",
    "classic|Rich war|presets/rich.xml|Everyone starts with 100000.\n   Buy the big guns."};
static const char *const AMBIENT[2] = {"sounds/wind.wav|0.6|1|0|0", "sounds/bird.wav|0.8|0|4|6"};

static char root[512], myName[64] = "Player", myModel[32] = "Tank", myAvatar[64] = "avatars/fox.png";
static int inited, myColor, showBars = 1, showPlates = 1, showArrows = 1;

/* ---- game state ---- */
typedef struct {
    int id, bot, alive, life, shield, chutes, score, kills, wins, money, muted, weapon, cnt[NACC];
    float x, y; jint color; char name[64], avatar[64];
} Player;
static struct {
    int phase, round, rounds, host, hosting, moveId, turn, botWait, wind, spN, spD, mm, np;
    double phaseT, turnT;
    Player p[MAXP]; /* p[0] is always me */
} G;
static float aimA, aimE = 45, aimP = 0.5f;
typedef struct { int id; char ch[32], from[64], text[256]; } Chat;
typedef struct { int id, pid; float ax, ay, bx, by; jint col; } Line;
typedef struct { float x, y; double t; } Label;
static Chat chat[NLOG]; static Line lines[NLOG]; static Label lab[MAXP];
static int nchat, chatId, chatVer, nlines, lineId, lineVer, nlab;
/* network: host listener + pending connections, client join */
typedef struct { int on, fd, len; double t; char b[256]; } Conn;
static Conn pend[4];
static int lfd = -1, jfd = -1, jstate, jprob, jlen, jnopw;
static double jt; static char jreason[128], jbuf[256];
/* renderer */
static int sw, sh, follow, nplates; static long frames; static double f0, f1;
static float cx = 128, cy = 64, zoom = 1; static char plates[32][64];

#define ME (&G.p[0])
#define ON (G.phase != NONE)
static int pidx(int id) { for (int i = 0; i < G.np; i++) if (G.p[i].id == id) return i; return -1; }
static Player *pl(int id) { int i = ON ? pidx(id) : -1; return i < 0 ? NULL : &G.p[i]; }
static int aidx(int id) { for (int k = 0; k < NACC; k++) if (ACC[k].id == id) return k; return -1; }
static int owned(Player *p, int k) { return k == 0 || (k > 0 && p->cnt[k] > 0); }
static int myturn(void) { return G.phase == PLAYING && G.turn == ME->id && ME->alive; }
static float terrain(float x) { return 40 + 12 * sinf(x * 0.05f) + 6 * sinf(x * 0.13f); }
static int alive(void) { int n = 0; for (int i = 0; i < G.np; i++) n += G.p[i].alive; return n; }
static int gcd(int a, int b) { return b ? gcd(b, a % b) : a; }
static void spath(char *d, size_t n, const char *name) { snprintf(d, n, "%s/saves/%s", root, name); }

static jint freecolor(void) {
    for (int k = 0, used = 0; k < 8; k++, used = 0) {
        for (int i = 0; i < G.np; i++) used |= G.p[i].color == (jint)COL[k];
        if (!used) return (jint)COL[k];
    }
    return (jint)COL[7];
}
static Player *addp(int id, const char *name, const char *av, int bot) {
    Player *p = &G.p[G.np];
    memset(p, 0, sizeof *p);
    p->color = id == 0 ? (jint)COL[myColor] : freecolor();
    p->id = id; p->bot = bot; p->alive = 1; p->life = 100; p->weapon = 1; p->money = atoi(opt[O_MONEY]);
    cpy(p->name, name, sizeof p->name); cpy(p->avatar, av, sizeof p->avatar);
    G.np++;
    return p;
}
static void addbot(const char *name) {
    int id = 0; char b[64];
    for (int i = 0; i < G.np; i++) if (G.p[i].id > id) id = G.p[i].id;
    SP("Bot %d", id + 1);
    addp(id + 1, *name ? name : b, AVATARS[1], 1);
}
/* Tanks spread evenly along x, standing on the terrain. */
static void place(void) {
    for (int i = 0; i < G.np; i++) { G.p[i].x = 256.0f * (i + 1) / (G.np + 1); G.p[i].y = terrain(G.p[i].x); }
    G.mm++;
}
/* Round start: everyone alive with full life, wind from the round number. */
static void setround(void) {
    int w = atoi(opt[O_WIND]); if (w < 0) w = 0;
    G.wind = (G.round * 7) % (2 * w + 1) - w;
    for (int i = 0; i < G.np; i++) { G.p[i].alive = 1; G.p[i].life = 100; }
    place();
}
static void joinreset(void) {
    if (jfd >= 0) close(jfd);
    jfd = -1; jstate = jprob = jlen = 0; jreason[0] = jbuf[0] = 0;
}
/* Drops the game, host sockets, chat and map lines; ids and versions keep counting up. */
static void reset(void) {
    int mm = G.mm;
    if (lfd >= 0) close(lfd);
    lfd = -1;
    for (int k = 0; k < 4; k++) if (pend[k].on) { close(pend[k].fd); pend[k].on = 0; }
    memset(&G, 0, sizeof G);
    G.mm = mm + 1; nchat = nlines = nlab = 0; chatVer++; lineVer++;
}
static void newgame(int host) {
    reset();
    G.phase = WAITING; G.round = 1; G.rounds = atoi(opt[O_ROUNDS]); G.host = host; G.moveId = 1; G.spN = G.spD = 1;
    if (G.rounds < 1) G.rounds = 1;
    addp(0, myName, myAvatar, 0);
}
/* Hosting: a nonblocking listener on 127.0.0.1:Port, or simulated over Bluetooth. */
static void hostnet(int bt) {
    struct sockaddr_in a; int one = 1, port = atoi(opt[O_PORT]), fd = bt ? -1 : socket(AF_INET, SOCK_STREAM, 0);
    G.hosting = 1;
    if (bt) return;
    memset(&a, 0, sizeof a);
    a.sin_family = AF_INET; a.sin_port = htons(port); a.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    if (fd >= 0) setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    if (fd < 0 || port < 1 || port > 65535 || bind(fd, (struct sockaddr *)&a, sizeof a) || listen(fd, 4)) {
        if (fd >= 0) close(fd);
        G.hosting = 0;
    } else { fcntl(fd, F_SETFL, O_NONBLOCK); lfd = fd; }
}
static void addline(int pid, float ax, float ay, float bx, float by, jint col) {
    if (nlines == NLOG) memmove(lines, lines + 1, --nlines * sizeof *lines);
    lines[nlines++] = (Line){++lineId, pid, ax, ay, bx, by, col};
    lineVer++;
}

/* ---- turns and shots ---- */
static void turnto(int start) { /* first alive player from index start, wrapping */
    G.turn = -1;
    for (int k = 0; k < G.np && G.turn < 0; k++) if (G.p[(start + k) % G.np].alive) G.turn = G.p[(start + k) % G.np].id;
    if (G.turn == ME->id) G.moveId++; /* my move id: a new one each time my turn comes */
    G.mm++; G.turnT = now(); G.botWait = 0;
}
static void pass(void) { turnto(pidx(G.turn) + 1); }
static void play(void) { G.phase = PLAYING; turnto(0); }
static void hit(Player *s, Player *t) { /* 30 damage, the shield absorbs first */
    int a = t->shield < 30 ? t->shield : 30;
    t->shield -= a; t->life -= 30 - a; s->score += 30;
    if (t->life <= 0) { t->life = 0; t->alive = 0; s->kills++; }
    if (nlab < MAXP) lab[nlab++] = (Label){t->x, t->y, now()};
    G.mm++;
}
/* Removes n of accessory k (Baby Missile is endless); an empty current weapon falls back to it. */
static void take(Player *p, int k, int n) {
    if (k <= 0) return;
    p->cnt[k] -= n;
    if (p->cnt[k] <= 0 && p->weapon == ACC[k].id) p->weapon = 1;
}
static void botfire(Player *b) { /* hits the next alive player and draws a map line to it */
    nlab = 0;
    for (int k = 1, i = pidx(b->id); k < G.np; k++) {
        Player *t = &G.p[(i + k) % G.np];
        if (t->alive) { hit(b, t); addline(b->id, b->x, b->y, t->x, t->y, b->color); break; }
    }
    pass();
}
static void roundover(void) {
    for (int i = 0; i < G.np; i++) if (G.p[i].alive && alive() == 1) G.p[i].wins++;
    G.moveId++; G.mm++;
    if (G.round < G.rounds) { G.round++; G.phase = BUYING; G.phaseT = now(); setround(); }
    else G.phase = OVER;
}
static void clientgame(void) { /* joined: the host (id 1) and me, buying */
    if (jfd >= 0) close(jfd);
    jfd = -1; jstate = 2;
    newgame(0);
    G.phase = BUYING; G.phaseT = now(); ME->money = 10000;
    addp(1, "Host", AVATARS[0], 0)->money = 10000;
    setround();
}

/* ---- network polling (from tickEngine) ---- */
static int gone(int n) { return n == 0 || (n < 0 && errno != EAGAIN && errno != EWOULDBLOCK); }
/* Reads one line into b; returns 1 with the line cut at '\n' (and '\r'), -1 if the peer is gone, else 0. */
static int readline(int fd, char *b, int *len, int cap) {
    int n = recv(fd, b + *len, cap - 1 - *len, 0);
    if (n > 0) b[*len += n] = 0;
    char *nl = strchr(b, '\n');
    if (nl) { *nl = 0; if (nl > b && nl[-1] == '\r') nl[-1] = 0; return 1; }
    return gone(n) || *len >= cap - 1 ? -1 : 0;
}
static void hostpoll(double t) { /* answers "JOIN <name>\t<password>" with OK or PASSWORD, then closes */
    int fd, k;
    while (lfd >= 0 && (fd = accept(lfd, NULL, NULL)) >= 0) {
        for (k = 0; k < 4 && pend[k].on; k++) {}
        if (k == 4) { close(fd); continue; }
        fcntl(fd, F_SETFL, O_NONBLOCK);
        pend[k] = (Conn){1, fd, 0, t, ""};
    }
    for (k = 0; k < 4; k++) {
        Conn *c = &pend[k];
        int got = c->on ? readline(c->fd, c->b, &c->len, sizeof c->b) : 0;
        if (!c->on || (!got && t - c->t < 5)) continue;
        if (got > 0 && !strncmp(c->b, "JOIN ", 5)) {
            const char *pw = strchr(c->b, '\t') ? strchr(c->b, '\t') + 1 : "";
            const char *r = !opt[O_PASSWORD][0] || !strcmp(pw, opt[O_PASSWORD]) ? "OK\n" : "PASSWORD\n";
            send(c->fd, r, strlen(r), MSG_NOSIGNAL);
        }
        close(c->fd); c->on = 0;
    }
}
static void jfail(int prob, const char *why) {
    if (jfd >= 0) close(jfd);
    jfd = -1; jstate = 3; jprob = prob; cpy(jreason, why, sizeof jreason);
}
static void joinpoll(double t) {
    if (jstate != 1) return;
    if (jfd < 0) { clientgame(); return; } /* Bluetooth: the simulated peer answers at once */
    int got = readline(jfd, jbuf, &jlen, sizeof jbuf);
    if (got > 0 && !strcmp(jbuf, "OK")) clientgame();
    else if (got > 0 && !strcmp(jbuf, "PASSWORD")) jfail(jnopw ? 1 : 2, jnopw ? "This game needs a password" : "Wrong password");
    else if (got) jfail(0, "The host closed the connection");
    else if (t - jt > 5) jfail(0, "No answer from the host");
}

/* ================= NativeBridge ================= */
NB(jboolean, initEngine)(ENV, jstring s) {
    char p[1024];
    lock();
    jstr(e, s, root, sizeof root);
    snprintf(p, sizeof p, "%s/saves", root); mkdir(p, 0755);
    snprintf(p, sizeof p, "%s/engine/engine.txt", root);
    int r = inited = access(p, R_OK) == 0;
    unlock(); return r;
}
NB(void, tickEngine)(ENV) {
    lock();
    double t = now();
    hostpoll(t); joinpoll(t);
    Player *p = pl(G.turn);
    if (G.phase == WAITING) { G.phase = BUYING; G.phaseT = t; G.mm++; }
    else if (G.phase == BUYING && t - G.phaseT >= 90) play();
    else if (G.phase == PLAYING && alive() <= 1) roundover();
    else if (G.phase == PLAYING && (!p || !p->alive)) pass();
    else if (G.phase == PLAYING && p->bot && ++G.botWait >= 10) botfire(p); /* bots wait 10 ticks */
    unlock();
}
NB(jboolean, startLocalGame)(ENV, jboolean bt) {
    lock();
    int r = inited;
    if (r) {
        joinreset(); newgame(1); hostnet(bt);
        for (int n = atoi(opt[O_BOTS]); n > 0 && G.np < MAXP; n--) addbot("");
        setround();
    }
    unlock(); return r;
}
/* Save file: "SDSAVE round rounds n", then per player the numbers, a tab, the name, a tab, the avatar. */
static int load(const char *path, Player *ps, int *np, int *round, int *rounds) {
    FILE *f = fopen(path, "r");
    char ln[512], *t1, *t2;
    int i = 0, ok = f && fgets(ln, sizeof ln, f) && sscanf(ln, "SDSAVE %d %d %d", round, rounds, np) == 3 &&
                    *np >= 1 && *np <= MAXP && *round >= 1 && *round <= *rounds;
    for (; ok && i < *np; i++) {
        Player *p = &ps[i]; int *c = p->cnt;
        memset(p, 0, sizeof *p);
        if (!fgets(ln, sizeof ln, f) || !(t1 = strchr(ln, '\t')) || !(t2 = strchr(t1 + 1, '\t')) ||
            sscanf(ln, "%d %d %d %d %d %d %d %d %d %d %d %d %d %d %d %d %d %d %d", &p->id, &p->bot, &p->score, &p->kills,
                   &p->wins, &p->money, &p->muted, &p->weapon, &p->color, c, c + 1, c + 2, c + 3, c + 4, c + 5,
                   c + 6, c + 7, c + 8, c + 9) != 9 + NACC) break;
        *t2++ = 0; t2[strcspn(t2, "\r\n")] = 0;
        cpy(p->name, t1 + 1, sizeof p->name); cpy(p->avatar, t2, sizeof p->avatar);
        if (aidx(p->weapon) < 0 || !ACC[aidx(p->weapon)].weapon) p->weapon = 1;
    }
    if (f) fclose(f);
    return ok && i == *np && ps[0].id == 0;
}
NB(jboolean, startLoadedGame)(ENV, jstring name, jboolean bt) {
    char n[256], path[1024]; Player ps[MAXP]; int np = 0, round, rounds, r;
    jstr(e, name, n, sizeof n);
    lock();
    spath(path, sizeof path, n);
    r = inited && *n && !strchr(n, '/') && load(path, ps, &np, &round, &rounds);
    if (r) {
        joinreset(); newgame(1);
        memcpy(G.p, ps, sizeof ps); G.np = np;
        G.round = round; G.rounds = rounds; G.phase = BUYING; G.phaseT = now();
        setround(); hostnet(bt);
    }
    unlock(); return r;
}
NB(void, stopGame)(ENV) { lock(); reset(); joinreset(); unlock(); }
NB(jboolean, isHostingOnNetwork)(ENV) LOCKED(jboolean, G.hosting)
NB(jint, getServerPort)(ENV) LOCKED(jint, atoi(opt[O_PORT]))

NB(jboolean, startJoinGame)(ENV, jstring hs, jint port, jstring pws) {
    char h[64], pw[128], ln[256]; struct sockaddr_in a; int fd, n, err = 1; socklen_t l = sizeof err;
    jstr(e, hs, h, sizeof h); jstr(e, pws, pw, sizeof pw); clean(pw, "");
    memset(&a, 0, sizeof a);
    a.sin_family = AF_INET; a.sin_port = htons(port); a.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    if (port < 1 || port > 65535 || (strcmp(h, "localhost") && inet_pton(AF_INET, h, &a.sin_addr) != 1)) return 0;
    lock(); n = snprintf(ln, sizeof ln, "JOIN %s\t%s\n", myName, pw); unlock();
    /* connect (up to 1.5 s) without holding the lock */
    if ((fd = socket(AF_INET, SOCK_STREAM, 0)) >= 0) {
        struct pollfd pf = {fd, POLLOUT, 0};
        fcntl(fd, F_SETFL, O_NONBLOCK);
        if (!connect(fd, (struct sockaddr *)&a, sizeof a)) err = 0;
        else if (errno == EINPROGRESS && poll(&pf, 1, 1500) == 1) getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &l);
        if (!err && send(fd, ln, n, MSG_NOSIGNAL) != n) err = 1;
    }
    lock();
    joinreset();
    jnopw = !*pw;
    if (!err) { jfd = fd; jstate = 1; jt = now(); }
    else {
        if (fd >= 0) close(fd);
        jstate = 3; snprintf(jreason, sizeof jreason, "No game answered at %s:%d", h, (int)port);
    }
    unlock(); return 1;
}
NB(jboolean, startJoinGameBluetooth)(ENV, jstring as, jstring pw) {
    char a[64]; int ok;
    jstr(e, as, a, sizeof a);
    ok = strlen(a) == 17;
    for (int i = 0; ok && i < 17; i++) ok = i % 3 == 2 ? a[i] == ':' : a[i] && strchr("0123456789abcdefABCDEF", a[i]);
    if (ok) { lock(); joinreset(); jstate = 1; unlock(); }
    return ok;
}
NB(jint, getClientJoinState)(ENV) LOCKED(jint, jstate)
NB(jint, getClientPasswordProblem)(ENV) LOCKED(jint, jprob)
STR(NB(jstring, getClientFailureReason), (ENV), cpy(b, jreason, sizeof b))

ROWS(NB(jobjectArray, getMapLines), (ENV, jint after),
     for (int i = 0; i < nlines; i++) { Line *l = &lines[i];
         if (l->id > after) radd(&r, "%d|%d|%g|%g|%g|%g|%d", l->id, l->pid, l->ax, l->ay, l->bx, l->by, l->col); })
NB(jint, getMapLinesVersion)(ENV) LOCKED(jint, lineVer)
NB(jboolean, sendMapLine)(ENV, jfloat ax, jfloat ay, jfloat bx, jfloat by) {
    lock(); int r = ON;
    if (r) addline(ME->id, ax, ay, bx, by, ME->color);
    unlock(); return r;
}
NB(jboolean, isGameHost)(ENV) LOCKED(jboolean, ON && G.host)

/* Shop rows id|name|type|owned|isWeapon|current|change|price|count (count -1 = endless). */
ROWS(NB(jobjectArray, getWeaponShop), (ENV), for (int k = 0; ON && k < NACC; k++) {
    const Acc *a = &ACC[k]; char ch[12] = "";
    if (a->change) snprintf(ch, sizeof ch, "%d", a->change);
    radd(&r, "%d|%s|%s|%d|%d|%d|%s|%d|%d", a->id, a->name, a->type, owned(ME, k), a->weapon,
         ME->weapon == a->id, ch, a->price, k ? ME->cnt[k] : -1); })
NB(jint, getMyMoveId)(ENV) LOCKED(jint, G.moveId)
STR(NB(jstring, getCurrentWeaponName), (ENV), if (ON) SP("%s", ACC[aidx(ME->weapon)].name))
STR(NB(jstring, getActiveDefenses), (ENV),
    if (ON && ME->shield > 0) SP("Shield %d%s", ME->shield, ME->chutes ? ", Parachutes" : "");
    else SP("%s", ON && ME->chutes ? "Parachutes" : "None"))
NB(void, setPlayerIdentity)(ENV, jstring model, jint ci, jstring av) {
    lock();
    jstr(e, model, myModel, sizeof myModel); jstr(e, av, myAvatar, sizeof myAvatar); clean(myAvatar, "|");
    myColor = ci < 0 ? 0 : ci > 5 ? 5 : ci;
    if (ON) { ME->color = (jint)COL[myColor]; cpy(ME->avatar, myAvatar, sizeof ME->avatar); G.mm++; }
    unlock();
}
NB(jstring, setPlayerName)(ENV, jstring s) {
    char b[256], *p = b; int k, c = 0;
    jstr(e, s, b, sizeof b); clean(b, "|");
    while (*p == ' ') p++;
    for (k = 0; p[k]; k++) if ((p[k] & 0xC0) != 0x80 && ++c > 16) break; /* 16 characters */
    for (p[k] = 0; k > 0 && p[k - 1] == ' '; k--) p[k - 1] = 0;
    lock();
    if (*p) { cpy(myName, p, sizeof myName); if (ON) cpy(ME->name, p, sizeof ME->name); }
    cpy(b, myName, sizeof b);
    unlock(); return js(e, b);
}
NB(jobjectArray, getAvatars)(ENV) { return list(e, AVATARS, 3); }
NB(jintArray, getTankColors)(ENV) {
    jint c[6]; jintArray a = (*e)->NewIntArray(e, 6);
    for (int i = 0; i < 6; i++) c[i] = (jint)COL[i];
    if (a) (*e)->SetIntArrayRegion(e, a, 0, 6, c);
    return a;
}
NB(void, setShowHealthBars)(ENV, jboolean b) { lock(); showBars = b; unlock(); }
NB(void, setShowNamePlates)(ENV, jboolean b) { lock(); showPlates = b; unlock(); }
NB(void, setShowTankArrows)(ENV, jboolean b) { lock(); showArrows = b; unlock(); }
NB(jobjectArray, getTankModels)(ENV) { return list(e, MODELS, 3); }

/* ---- setup ---- */
ROWS(NB(jobjectArray, getSetupOptions), (ENV), for (int i = 0; i < 7; i++) radd(&r, "%s|%s", OPTN[i], opt[i]))
NB(jboolean, setSetupOption)(ENV, jstring ns, jstring vs) {
    char n[64], v[64]; int r = 0;
    jstr(e, ns, n, sizeof n); jstr(e, vs, v, sizeof v);
    lock();
    for (int i = 0; *v && i < 7; i++) if (!strcmp(n, OPTN[i])) { strcpy(opt[i], v); r = 1; }
    unlock(); return r;
}
NB(void, resetSetupOptions)(ENV) { lock(); for (int i = 0; i < 7; i++) strcpy(opt[i], OPTD[i]); unlock(); }
NB(jobjectArray, getPresets)(ENV) { return list(e, PRESETS, 3); }
NB(jboolean, loadSetupPreset)(ENV, jstring ps) {
    char p[256]; int r = 1;
    jstr(e, ps, p, sizeof p);
    lock();
    if (!strcmp(p, "presets/duel.xml")) { strcpy(opt[O_BOTS], "1"); strcpy(opt[O_ROUNDS], "3"); }
    else if (!strcmp(p, "presets/ffa.xml")) strcpy(opt[O_BOTS], "3");
    else if (!strcmp(p, "presets/rich.xml")) strcpy(opt[O_MONEY], "100000");
    else r = 0;
    unlock(); return r;
}
NB(jboolean, setSimulationSpeed)(ENV, jint n, jint d) {
    lock(); int r = ON && G.host && n > 0 && d > 0;
    if (r) { G.spN = n / gcd(n, d); G.spD = d / gcd(n, d); }
    unlock(); return r;
}
STR(NB(jstring, getSimulationSpeed), (ENV),
    if (ON && G.spD == 1) SP("Speed %dx", G.spN); else if (ON) SP("Speed %d/%dx", G.spN, G.spD))

/* ---- aiming and firing ---- */
NB(jfloat, aimAtPoint)(ENV, jfloat x, jfloat y) {
    lock(); float a = 0;
    if (ON) aimA = a = (float)(atan2(y - ME->y, x - ME->x) * DEG);
    unlock(); return a;
}
STR(NB(jstring, getMyAim), (ENV), SP("%g|%g|%g", aimA, aimE, aimP))
NB(jboolean, setAim)(ENV, jfloat a, jfloat el, jfloat p) {
    lock(); int r = ON;
    if (r) { aimA = a; aimE = el; aimP = p; }
    unlock(); return r;
}
NB(jboolean, fireWeapon)(ENV, jint id, jfloat a, jfloat el, jfloat pw) {
    lock();
    Player *m = ME; int k = aidx(m->weapon), r = myturn() && id == m->id && owned(m, k) && m->weapon != TELEPORT;
    if (r) {
        float x = m->x + (float)(cos(a / DEG) * cos(el / DEG)) * pw * 256;
        aimA = a; aimE = el; aimP = pw; nlab = 0;
        take(m, k, 1);
        for (int i = 1; i < G.np; i++) if (G.p[i].alive && fabsf(G.p[i].x - x) <= 20) hit(m, &G.p[i]);
        pass();
    }
    unlock(); return r;
}
STR(NB(jstring, getPositionSelect), (ENV),
    if (myturn() && ME->weapon == TELEPORT && owned(ME, K_TELEPORT)) SP("%s", ACC[K_TELEPORT].name))
NB(jboolean, firePositionSelect)(ENV, jfloat x, jfloat y) {
    lock();
    int r = myturn() && ME->weapon == TELEPORT && owned(ME, K_TELEPORT) && x >= 0 && x <= 256;
    if (r) { ME->x = x; ME->y = y; take(ME, K_TELEPORT, 1); G.mm++; pass(); }
    unlock(); return r;
}

/* ---- mini-map, wind, sounds ---- */
STR(NB(jstring, getMiniMapInfo), (ENV), if (ON) SP("0|0|256|128|256|128|0|-8355712"))
ROWS(NB(jobjectArray, getMiniMapTanks), (ENV), for (int i = 0; ON && i < G.np; i++) { Player *p = &G.p[i];
    if (p->alive) radd(&r, "%g|%g|%d|%d|%d", p->x, p->y, p->color, G.phase == PLAYING && G.turn == p->id, i == 0); })
STR(NB(jstring, getWindInfo), (ENV),
    if (ON) SP("Wind %d %s", abs(G.wind), G.wind > 0 ? "E" : G.wind < 0 ? "W" : "calm"))
ROWS(NB(jobjectArray, getAmbientSounds), (ENV), for (int i = 0; ON && i < 2; i++) radd(&r, "%s", AMBIENT[i]))

/* ---- defences ---- */
NB(jboolean, hasAutoDefense)(ENV) LOCKED(jboolean, ON && ME->cnt[K_AUTODEF] > 0)
NB(jboolean, useDefense)(ENV, jint id, jint ch) {
    lock();
    Player *m = ME; int k = aidx(id), r = 0;
    if (ON && id == 0) { /* 2 lowers the shield, 4 turns parachutes off */
        if (ch == 2 && m->shield > 0) { m->shield = 0; r = 1; }
        else if (ch == 4 && m->chutes) { m->chutes = 0; r = 1; }
    } else if (ON && k > 0 && m->cnt[k] > 0 && ACC[k].change && ch == ACC[k].change) {
        if (ch == 1) { m->shield = 100; r = 1; }
        else if (ch == 3) { m->chutes = 1; r = 1; }
        else if (m->life < 100) { m->life = m->life > 60 ? 100 : m->life + 40; r = 1; }
        m->cnt[k] -= r;
    }
    unlock(); return r;
}

/* ---- chat ---- */
ROWS(NB(jobjectArray, getChatLines), (ENV, jint after), for (int i = 0; i < nchat; i++) { Chat *c = &chat[i];
    if (c->id > after) radd(&r, "%d|%s|%s|%s", c->id, c->ch, c->from, c->text); })
NB(jint, getChatVersion)(ENV) LOCKED(jint, chatVer)
NB(jboolean, sendChat)(ENV, jstring cs, jstring ts) {
    char c[32], t[256];
    jstr(e, cs, c, sizeof c); jstr(e, ts, t, sizeof t); clean(c, "|");
    lock();
    int r = ON && *t && !ME->muted;
    if (r) {
        if (nchat == NLOG) memmove(chat, chat + 1, --nchat * sizeof *chat);
        Chat *l = &chat[nchat++];
        l->id = ++chatId; strcpy(l->ch, c); strcpy(l->from, ME->name); strcpy(l->text, t);
        chatVer++;
    }
    unlock(); return r;
}

/* ---- round, shop, status ---- */
STR(NB(jstring, getRoundInfo), (ENV), if (ON) SP("Round %d of %d", G.round, G.rounds))
NB(jboolean, buyAccessory)(ENV, jint id, jboolean buy) {
    lock();
    Player *m = ME; int k = aidx(id), r = 0;
    if (G.phase == BUYING && m->alive && k > 0) {
        if (buy && m->money >= ACC[k].price) { m->money -= ACC[k].price; m->cnt[k] += ACC[k].bundle; r = 1; }
        else if (!buy && m->cnt[k] >= ACC[k].bundle) { m->money += ACC[k].price / 2; take(m, k, ACC[k].bundle); r = 1; }
    }
    unlock(); return r;
}
NB(jboolean, selectWeapon)(ENV, jint id) {
    lock(); int k = aidx(id), r = ON && k >= 0 && ACC[k].weapon && owned(ME, k);
    if (r) ME->weapon = id;
    unlock(); return r;
}
STR(NB(jstring, getMyStatusLabel), (ENV), Player *t = pl(G.turn);
    if (jstate == 1) SP("Joining...");
    else if (G.phase == WAITING) SP("Waiting for the round to start");
    else if (G.phase == BUYING) SP("Buying weapons");
    else if (G.phase == OVER) SP("Game over");
    else if (G.phase == PLAYING && !ME->alive) SP("You are dead");
    else if (myturn()) SP("Your turn");
    else if (G.phase == PLAYING) SP("Waiting for %s", t ? t->name : "the next turn"))
NB(jint, getMyMoney)(ENV) LOCKED(jint, ON ? ME->money : 0)
NB(jint, getPhaseSecondsRemaining)(ENV) {
    lock(); /* buying lasts 90 s, a turn 30 s (informational) */
    int ph = G.phase; double left = ph == BUYING ? 90 - (now() - G.phaseT) : 30 - (now() - G.turnT);
    unlock(); return ph != BUYING && ph != PLAYING ? -1 : left < 0 ? 0 : (jint)ceil(left);
}
ROWS(NB(jobjectArray, getPlayerList), (ENV), for (int i = 0; ON && i < G.np; i++) { Player *p = &G.p[i];
    radd(&r, "%d|%s|%s|%d|%d|%d|%d|%d|%d|%d", p->id, p->name, p->avatar, p->color, i == 0, p->alive,
         p->score, p->kills, p->wins, p->money); })

/* ---- saved games ---- */
static int scmp(const void *a, const void *b) { return strcmp(*(char *const *)a, *(char *const *)b); }
NB(jobjectArray, listSavedGames)(ENV) {
    Rows r = {0}; char p[1024]; DIR *d; struct dirent *de;
    lock();
    snprintf(p, sizeof p, "%s/saves", root);
    if (*root && (d = opendir(p))) {
        while ((de = readdir(d))) if (de->d_name[0] != '.') radd(&r, "%s", de->d_name);
        closedir(d);
    }
    unlock();
    if (r.n) qsort(r.v, r.n, sizeof *r.v, scmp);
    return rarr(e, &r);
}
NB(jstring, saveGame)(ENV) {
    char b[32] = "", p[1024]; FILE *f = NULL;
    lock();
    for (int i = 1; *root && G.phase >= BUYING && !f; i++) { /* next free save<N> */
        SP("save%d", i); spath(p, sizeof p, b);
        if (access(p, F_OK) && !(f = fopen(p, "w"))) { b[0] = 0; break; }
    }
    if (f) {
        fprintf(f, "SDSAVE %d %d %d\n", G.round, G.rounds, G.np);
        for (int i = 0; i < G.np; i++) {
            Player *q = &G.p[i];
            fprintf(f, "%d %d %d %d %d %d %d %d %d", q->id, q->bot, q->score, q->kills, q->wins, q->money, q->muted,
                    q->weapon, q->color);
            for (int k = 0; k < NACC; k++) fprintf(f, " %d", q->cnt[k]);
            fprintf(f, "\t%s\t%s\n", q->name, q->avatar);
        }
        if (fclose(f)) b[0] = 0;
    }
    unlock(); return js(e, b);
}
NB(jboolean, deleteSavedGame)(ENV, jstring ns) {
    char n[256], p[1024];
    jstr(e, ns, n, sizeof n);
    lock(); spath(p, sizeof p, n);
    int r = *root && *n && !strchr(n, '/') && !unlink(p);
    unlock(); return r;
}

/* ---- moves, admin, players ---- */
NB(jboolean, submitMove)(ENV, jint t) { /* 2 resign, 3 skip, 4 finished buying */
    lock(); int r = 1, mine = myturn();
    if (t == 2 && (G.phase == PLAYING || G.phase == BUYING) && ME->alive) {
        ME->alive = 0; ME->life = 0; G.mm++;
        if (mine) pass();
    } else if (t == 3 && mine) pass();
    else if (t == 4 && G.phase == BUYING) play();
    else r = 0;
    unlock(); return r;
}
NB(jboolean, adminCommand)(ENV, jint c, jint id, jstring as) {
    char a[64];
    jstr(e, as, a, sizeof a); clean(a, "|");
    lock();
    Player *p = pl(id); int i = pidx(id), r = ON && G.host && c >= 0 && c <= 9 && (c > 6 || p);
    switch (r ? c : -1) {
    case 0: case 1: /* kick, ban: anyone but me */
        if (i == 0) { r = 0; break; }
        memmove(G.p + i, G.p + i + 1, (G.np - i - 1) * sizeof *G.p); G.np--;
        if (G.turn == id && G.phase == PLAYING) turnto(i);
        break;
    case 2: case 3: p->muted = c == 2; break;
    case 4: p->life = p->life > 11 ? p->life - 10 : 1; break;
    case 5: p->money = 0; break;
    case 6: p->alive = 0; p->life = 0; break;
    case 7: /* add bot */
        if (!strcmp(opt[O_BALANCE], "1") || G.np >= MAXP) r = 0;
        else { addbot(a); place(); }
        break;
    case 8: /* new game from round 1 */
        for (i = 0; i < G.np; i++) {
            Player *q = &G.p[i];
            q->score = q->kills = q->wins = q->shield = q->chutes = 0; q->weapon = 1;
            q->money = atoi(opt[O_MONEY]); memset(q->cnt, 0, sizeof q->cnt);
        }
        G.round = 1; G.phase = WAITING; G.moveId++;
        setround();
        break;
    case 9: for (i = 0; i < G.np; i++) G.p[i].alive = G.p[i].life = 0; break;
    }
    G.mm += r;
    unlock(); return r;
}
STR(NB(jstring, getTankInfo), (ENV, jint id), Player *p = pl(id); int rank = 1;
    for (int i = 0; p && i < G.np; i++) rank += G.p[i].score > p->score;
    if (p) SP("%s|%d|100|%d|100|%s|1|1|%d|1000|1000|%d", p->name, p->life, p->shield, p->alive ? "Alive" : "Dead",
              p->score, rank))
NB(jint, getMyTankId)(ENV) LOCKED(jint, ME->id)
ROWS(NB(jobjectArray, getGiftTargets), (ENV), for (int i = 1; ON && i < G.np; i++) radd(&r, "%d|%s", G.p[i].id, G.p[i].name))
NB(jboolean, giftMoney)(ENV, jint to, jint amt) {
    lock(); Player *t = pl(to); int r = t && t != ME && amt > 0 && amt <= ME->money;
    if (r) { ME->money -= amt; t->money += amt; }
    unlock(); return r;
}

/* ================= GameRenderer ================= */
GR(void, nativeOnSurfaceCreated)(ENV) {}
GR(void, nativeOnSurfaceChanged)(ENV, jint w, jint h) { lock(); sw = w; sh = h; unlock(); }
GR(void, nativeOnDrawFrame)(ENV) { lock(); f1 = now(); if (!frames++) f0 = f1; unlock(); }
STR(GR(jstring, nativeGetFrameStats), (ENV),
    if (frames) SP("%ld frames, %.1f fps", frames, f1 > f0 ? (frames - 1) / (f1 - f0) : 0.0))
ROWS(GR(jobjectArray, nativeGetFloatingLabels), (ENV), double t = now();
     for (int i = 0; i < nlab; i++) if (t - lab[i].t < 3) radd(&r, "%g|%g|1|1|1|0.2|0.2|-30", lab[i].x, lab[i].y))
STR(GR(jstring, nativePickTerrain), (ENV, jfloat sx, jfloat sy),
    if (ON && sw > 0 && sh > 0) SP("%g|%g", sx / sw * 256, (1 - sy / sh) * 128))
GR(void, nativeCameraLookAt)(ENV, jfloat x, jfloat y) { lock(); cx = x; cy = y; unlock(); }
STR(GR(jstring, nativeCameraPlanInfo), (ENV), if (ON) SP("%g|%g|%g", cx, cy, zoom))
GR(jboolean, nativeToggleCameraMode)(ENV) LOCKED(jboolean, follow = !follow)
GR(void, nativeCameraDrag)(ENV, jfloat dx, jfloat dy) { /* finger delta in px, moved in landscape units */
    lock(); cx -= sw > 0 ? dx * 256 / sw / zoom : dx; cy += sh > 0 ? dy * 128 / sh / zoom : dy; unlock();
}
GR(void, nativeCameraZoom)(ENV, jfloat f) {
    lock(); if (f > 0) zoom = zoom * f < 0.25f ? 0.25f : zoom * f > 4 ? 4 : zoom * f; unlock();
}
GR(jint, nativePickTankPlate)(ENV, jfloat sx, jfloat sy) { /* plates sit 30 px above the tank */
    int r = -1; float best = 40;
    lock();
    for (int i = 0; ON && sw > 0 && sh > 0 && i < G.np; i++) {
        Player *p = &G.p[i]; float d = hypotf(p->x / 256 * sw - sx, sh - p->y / 128 * sh - 30 - sy);
        if (p->alive && d <= best) { best = d; r = p->id; }
    }
    unlock(); return r;
}
ROWS(GR(jobjectArray, nativeGetMissingPlateTexts), (ENV), for (int i = 0; ON && showPlates && i < G.np; i++) {
    int k = 0;
    while (k < nplates && strcmp(plates[k], G.p[i].name)) k++;
    if (G.p[i].alive && k == nplates) radd(&r, "%s", G.p[i].name); })
GR(void, nativeSetPlateText)(ENV, jstring ts, jint w, jint h, jintArray px) {
    char t[64]; int k = 0;
    if (!px || w <= 0 || h <= 0 || (jlong)w * h != (*e)->GetArrayLength(e, px)) return;
    jstr(e, ts, t, sizeof t);
    lock();
    while (k < nplates && strcmp(plates[k], t)) k++;
    if (k == nplates && nplates < 32) strcpy(plates[nplates++], t);
    unlock();
}
GR(jint, nativeMiniMapVersion)(ENV) LOCKED(jint, ON ? G.mm : -1)
/* 64x64 plan image: the arena fitted into the square with a 7.8% margin, sky above the terrain, ground below,
 * transparent outside the arena, tanks as 2x2 dots. */
GR(jintArray, nativeMiniMapImage)(ENV) {
    static jint px[64 * 64];
    const float s = 64 * (1 - 2 * 0.078125f) / 256, ox = (64 - 256 * s) / 2, oy = (64 - 128 * s) / 2;
    jintArray a = NULL;
    lock();
    for (int y = 0; ON && y < 64; y++)
        for (int x = 0; x < 64; x++) {
            float lx = (x + 0.5f - ox) / s, ly = 128 - (y + 0.5f - oy) / s;
            px[y * 64 + x] = lx < 0 || lx > 256 || ly < 0 || ly > 128 ? 0
                             : ly < terrain(lx) ? (jint)0xFF6D4C2Fu : (jint)0xFF87CEEBu;
        }
    for (int i = 0; ON && i < G.np; i++) {
        Player *p = &G.p[i]; int tx = (int)(ox + p->x * s) - 1, ty = (int)(oy + (128 - p->y) * s) - 1;
        for (int k = 0; p->alive && k < 4; k++)
            if (tx + k % 2 >= 0 && tx + k % 2 < 64 && ty + k / 2 >= 0 && ty + k / 2 < 64)
                px[(ty + k / 2) * 64 + tx + k % 2] = p->color;
    }
    if (ON && (a = (*e)->NewIntArray(e, 64 * 64))) (*e)->SetIntArrayRegion(e, a, 0, 64 * 64, px);
    unlock(); return a;
}
